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
        showStartInterstitial(activity, actionID);
    }

    /**
     * After a CMS restart the start interstitial is tried again only when showLoading is true.
     * Either way the screen gets onHide, since it may have paused work in its cmsStarted.
     */
    public void cmsStarted(Activity activity, String actionID, boolean showLoading) {
        if (showLoading) {
            showStartInterstitial(activity, actionID);
        } else {
            hideLoading(activity);
        }
    }

    /**
     * Loading never waits for this report (it ends as soon as it starts), so it changes nothing.
     */
    public void startInterstitialAvaiableForActionID() {
    }

    /**
     * Loading never waits for this report (it ends as soon as it starts), so it changes nothing.
     */
    public void startInterstitialUnavaiableForActionID() {
    }

    /**
     * Shows the start interstitial if one is ready; when none is, loading ends here as well.
     */
    private void showStartInterstitial(Activity activity, String actionID) {
        CMSMain.showInterstitialForActionID(activity, actionID);
        hideLoading(activity);
    }

    private void hideLoading(Activity activity) {
        if (activity instanceof LoadingManagerInterface) {
            ((LoadingManagerInterface) activity).onHide();
        }
    }
}
