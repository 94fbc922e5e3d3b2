package com.dorderen.helpers;

import android.app.Activity;

import com.kovacnicaCmsLibrary.CMSMain;

/**
 * Runs the start interstitial flow of a screen: the start interstitial is shown when the ad
 * service has one, and the screen is told through LoadingManagerInterface.onHide when loading is
 * over, whether an ad was shown or not. The ad service is asked at once, so the flow never waits
 * on an availability report that may not come.
 */
public class LoadingManager {

    /**
     * Implemented by screens that pause work (e.g. a timer) while loading and resume it in onHide.
     */
    public interface LoadingManagerInterface {
        void onHide();
    }

    private static LoadingManager ourInstance;

    private Activity activity;
    private String actionID;
    private boolean loading = false;

    public static LoadingManager getInstance() {
        if (ourInstance == null)
            ourInstance = new LoadingManager();

        return ourInstance;
    }

    private LoadingManager() {

    }

    /**
     * Start of the app (HomeActivity.onCreate).
     */
    public void onCreate(Activity activity, String actionID) {
        startLoading(activity, actionID);
    }

    /**
     * After a CMS restart the start interstitial is tried again only when showLoading is true.
     * Either way the screen gets onHide, since it may have paused work in its cmsStarted.
     */
    public void cmsStarted(Activity activity, String actionID, boolean showLoading) {
        if (showLoading) {
            startLoading(activity, actionID);
        } else {
            this.activity = activity;
            hideLoading();
        }
    }

    /**
     * Reports that come after loading is over change nothing.
     */
    public void startInterstitialAvaiableForActionID() {
        if (loading) {
            CMSMain.showInterstitialForActionID(activity, actionID);
            hideLoading();
        }
    }

    public void startInterstitialUnavaiableForActionID() {
        if (loading) {
            hideLoading();
        }
    }

    private void startLoading(Activity activity, String actionID) {
        this.activity = activity;
        this.actionID = actionID;
        loading = true;

        // Shows the start interstitial if one is ready; when none is, loading ends here as well.
        CMSMain.showInterstitialForActionID(activity, actionID);
        hideLoading();
    }

    private void hideLoading() {
        loading = false;
        Activity loadingActivity = activity;
        // The activity is dropped first, so an onHide that starts a new flow is not undone.
        activity = null;

        if (loadingActivity instanceof LoadingManagerInterface) {
            ((LoadingManagerInterface) loadingActivity).onHide();
        }
    }
}
