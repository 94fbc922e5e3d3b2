/*
 * Shows a blurred chooser that dismisses itself and opens a ShareToPopupDialog for sharing either
 * the image or the text. The bitmap, text and style given to the constructor pass unchanged to
 * that dialog, and a boolean picks image mode (true) or text mode (false). When the host is a
 * ConvertedTextActivity, the new dialog is also stored in its shareTextToPopupDialog field.
 */
package com.dorderen.popup_dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.dorderen.ConvertedTextActivity;
import com.dorderen.R;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.SettingsManager;

import me.grantland.widget.AutofitTextView;

public class ShareAsPopupDialog extends BlurPopupDialog implements View.OnClickListener{
    private Activity activity;
    private int shareStylePopup;
    /**
     * Both the bitmap and the text are forwarded whichever option is tapped; only the mode flag
     * differs between the two branches.
     */
    private Bitmap bitmapToShare;
    private String textToShare;

    public ShareAsPopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha, Bitmap bitmapToShare, String textToShare, int sharePopupStyle) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
        this.bitmapToShare = bitmapToShare;
        this.textToShare = textToShare;
        this.shareStylePopup = sharePopupStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonsClickListener();
    }

    private void setButtonsClickListener() {
        ImageView btnClosePopup = findViewById(R.id.btnCloseShareAsPopup);
        btnClosePopup.setOnClickListener(this);

        ConstraintLayout btnShareAsImage = findViewById(R.id.clImageHolderShareAsPopup);
        btnShareAsImage.setOnClickListener(this);

        ConstraintLayout btnShareAsText = findViewById(R.id.clTextHolderShareAsPopup);
        btnShareAsText.setOnClickListener(this);

        AutofitTextView tvHeaderShareAs = findViewById(R.id.tvHeaderTextShareAsPopup);
        tvHeaderShareAs.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SHARE_AS_POPUP_HEADER_TEXT_COLOR));
    }

    @Override
    public void onClick(View view) {
        // Each branch calls dismiss() before showing the next dialog, so this chooser is closed
        // when the next popup appears.
        switch(view.getId()){
            case R.id.btnCloseShareAsPopup:
                dismiss();
                break;

            case R.id.clImageHolderShareAsPopup:
                dismiss();
                ShareToPopupDialog shareImageToPopupDialog = new ShareToPopupDialog(activity,R.layout.share_to_popup_2, Color.BLACK,Constants.DIMMED_BACKGROUND_ALPHA,true,bitmapToShare,textToShare,shareStylePopup);
                shareImageToPopupDialog.show();
                // The host closes the share popup it holds (showExitPopupInterstitial), so it is
                // handed this one.
                if (activity instanceof ConvertedTextActivity)
                    ((ConvertedTextActivity) activity).shareTextToPopupDialog = shareImageToPopupDialog;
                break;

            case R.id.clTextHolderShareAsPopup:
                dismiss();
                // Mirrors the image branch with false to select text sharing, and updates the host
                // field in the same way.
                ShareToPopupDialog shareTextToPopupDialog = new ShareToPopupDialog(activity,R.layout.share_to_popup_2, Color.BLACK,Constants.DIMMED_BACKGROUND_ALPHA,false,bitmapToShare,textToShare,shareStylePopup);
                shareTextToPopupDialog.show();
                if (activity instanceof ConvertedTextActivity)
                    ((ConvertedTextActivity) activity).shareTextToPopupDialog = shareTextToPopupDialog;
                break;
        }
    }
}
