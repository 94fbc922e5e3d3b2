package com.dorderen.helpers;

import android.app.Activity;

import com.dorderen.utils.Constants;

/**
 * The screens use only the feedback step of the rater (SettingsPopupDialog, "send feedback").
 */
public class RaterDialog {

    private Activity activity;
    private String feedbackMail;

    /**
     * The rating arguments are accepted as the callers give them and are not kept, since no screen
     * opens a rating prompt. feedbackMail is kept as the address of the feedback mail.
     */
    public RaterDialog(Activity activity, String title, float initialRating, int minStars, int feedbackBelowStars,
                       String feedbackMail, boolean showAtOnce) {
        this.activity = activity;
        this.feedbackMail = feedbackMail;
    }

    /**
     * Opens the mail chooser with the feedback mail to feedbackMail; a null activity does nothing.
     */
    public void handleFeedback() {
        Constants.getInstance().showFeedbackMail(activity, feedbackMail);
    }
}
