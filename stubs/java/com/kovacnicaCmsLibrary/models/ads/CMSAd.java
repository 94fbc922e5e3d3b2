// A plain stand-in for the ad service (the CMS library): it serves no ad, so no CMSAd is ever made;
// CMSMain.getNativeAdForActionID returns null.
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A native ad as the screens read it.
 */
public abstract class CMSAd {

    public abstract String getAdID();

    public abstract String getName();

    public abstract String getCallToAction();

    public abstract String splashHorizontalLink();

    public abstract View mustIncludeView(Context context);

    public abstract void registerViewForInteraction(Activity activity, View adView, List<View> clickableViews);
}
