package com.dorderen.helpers;

import android.app.Activity;

import com.dorderen.utils.Constants;

/**
 * The screens use only the feedback step of the rater (SettingsPopupDialog, "send feedback").
 */
public class RaterDialog {

    private Activity activity;

    /**
     * The rating arguments are accepted as the callers give them and are not kept, since no screen
     * opens a rating prompt. feedbackMail is not kept either: the mail is sent by
     * utils.Constants.showFeedbackMail, which takes its address from R.string.feedbackMail.
     */
    public RaterDialog(Activity activity, String title, float initialRating, int minStars, int feedbackBelowStars,
                       String feedbackMail, boolean showAtOnce) {
        this.activity = activity;
    }

    /**
     * Opens the mail chooser with the feedback mail; a null activity does nothing.
     */
    public void handleFeedback() {
        Constants.getInstance().showFeedbackMail(activity);
    }
}
