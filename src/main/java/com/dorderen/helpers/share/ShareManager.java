package com.dorderen.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a text through the system chooser, to any app that takes plain text.
 */
public class ShareManager {

    private static ShareManager ourInstance;

    private Activity activity;
    private String text;
    private String subject;
    private String chooserTitle;

    public static ShareManager getInstance() {
        if (ourInstance == null)
            ourInstance = new ShareManager();

        return ourInstance;
    }

    private ShareManager() {

    }

    /**
     * An empty subject adds none to the message, and an empty chooser title leaves the system's
     * own.
     */
    public void initShareManagerForSharingText(Activity activity, String text, String subject, String chooserTitle) {
        this.activity = activity;
        this.text = text;
        this.subject = subject;
        this.chooserTitle = chooserTitle;
    }

    public void shareViaSocialNetworks() {
        if (activity == null)
            return;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(subject))
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        activity.startActivity(Intent.createChooser(sendIntent, TextUtils.isEmpty(chooserTitle) ? null : chooserTitle));
    }
}
