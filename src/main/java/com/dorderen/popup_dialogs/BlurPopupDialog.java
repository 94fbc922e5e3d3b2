package com.dorderen.popup_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the popups: a full-screen dialog without a title that shows its layout over the
 * activity, which is covered by the dimming colour at the given alpha (0 to 1). Subclasses call
 * super.onCreate before looking up their views.
 */
public class BlurPopupDialog extends Dialog {

    private int layoutResID;
    private int dimmedBackgroundColor;
    private float dimmedBackgroundAlpha;

    public BlurPopupDialog(Activity activity, int layoutResID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity);
        this.layoutResID = layoutResID;
        this.dimmedBackgroundColor = dimmedBackgroundColor;
        this.dimmedBackgroundAlpha = dimmedBackgroundAlpha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The window background is the dimming itself, e.g. black at 0.6 gives #99000000. The
            // system dim is cleared, so the activity is not darkened twice.
            int alpha = Math.round(Math.max(0f, Math.min(1f, dimmedBackgroundAlpha)) * 255);
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(alpha, Color.red(dimmedBackgroundColor),
                    Color.green(dimmedBackgroundColor), Color.blue(dimmedBackgroundColor))));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
