// A plain stand-in for the ad service (the CMS library): it serves no ad, and it never calls the
// callbacks below.
package com.kovacnicaCmsLibrary;

import android.app.Activity;

/**
 * Base activity of the screens. The ad service would report through these callbacks; the screens
 * override them and call super, so here each is empty.
 */
public class CMSActivity extends Activity {

    public void cmsStarted() {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeUnavaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String adID) {
    }
}
