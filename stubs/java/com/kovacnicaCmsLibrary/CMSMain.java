// A plain stand-in for the ad service (the CMS library): it serves no ad. No interstitial is
// shown, there is no banner and no native ad, and no callback of CMSActivity is ever called, so
// every screen takes its no-ad path at once.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

public class CMSMain {

    /**
     * Nothing is started or loaded.
     */
    public static void startCMS(boolean cmsFromServer, boolean crossPromotion) {
    }

    /**
     * false: nothing is shown, so the caller goes on by itself.
     */
    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    /**
     * No native ad is ever shown, so there is none to remove.
     */
    public static boolean shouldRemoveNativeAd() {
        return false;
    }
}
