/*
 * Shows a blurred settings popup whose rows open the Morse code alphabet screen, store rating,
 * feedback, sharing, a more-apps search and a privacy policy page, with each label colour read
 * from SettingsManager. onCreate wires the rows first. Only for SETTINGS_SCREEN_STYLE_1 does it
 * then bind and style the native ad views. It then either fills them through refreshNativeAds or
 * hides them through removeNativeAd, depending on the "nativesSettings" flag. The ad views and
 * glBottomOfSettingsButtons are fields shared by those methods, so they must be looked up before
 * either ad method runs, and nativeAdAdded records which of the two ran last.
 */
package com.dorderen.popup_dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.dorderen.HomeActivity;
import com.dorderen.MorseCodeAlphabetActivity;
import com.dorderen.R;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.RaterDialog;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.helpers.share.ShareManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * The Activity passed in must be a HomeActivity, because the close button and back press cast it
 * to call showExitPopupInterstitial.
 */
public class SettingsPopupDialog extends BlurPopupDialog implements View.OnClickListener {

    private Activity activity;
    private int settingsStyle;
    /**
     * Built once in the constructor and used only by the feedback row.
     */
    RaterDialog mRaterDialog;
    //Native
    ImageView imgNativeAd;
    TextView txtNativeAdTitle, txtNativeAdButtonTitle;
    RelativeLayout rlNativeItemRoot,rlNativeItemHolder,rlMustViewHolder;
    /**
     * Looked up only for style 1 and left null otherwise, which is why both ad methods check it
     * before moving it.
     */
    Guideline glBottomOfSettingsButtons;
    ConstraintLayout clNativeItemRoot,clNativeItemHolder;
    ProgressBar pbLoading;
    /**
     * Set to true by a successful refreshNativeAds and to false by removeNativeAd; isNativeAdAdded
     * exposes it.
     */
    boolean nativeAdAdded = false;
    LinearLayout llMustViewAdTextHolder;

    public SettingsPopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha,int settingsStyle) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
        this.settingsStyle = settingsStyle;
        // The feedback address is read from the "feedbackMail" setting once, at construction.
        mRaterDialog = new RaterDialog(activity, null,
                0f, 1, 4, SettingsManager.getInstance(getContext()).getString("feedbackMail"), false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the ad code because it is what looks up glBottomOfSettingsButtons, which
        // refreshNativeAds and removeNativeAd then move.
        setButtonsClickListener();
        if (settingsStyle == Constants.SETTINGS_SCREEN_STYLE_1) {
            setupNativeAd();
            // Any value other than YES, in any letter case, takes the removeNativeAd branch and
            // collapses the ad area.
            if (SettingsManager.getInstance(getContext()).getString("nativesSettings").equalsIgnoreCase("YES"))
                refreshNativeAds();
            else
                removeNativeAd();
        }
    }

    private void setButtonsClickListener() {
        ImageView btnClosePopup = findViewById(R.id.btnCloseSettingsPopup);
        btnClosePopup.setOnClickListener(this);

        ConstraintLayout btnMorseCode = findViewById(R.id.clMorseCodeSettingsPopup);
        btnMorseCode.setOnClickListener(this);

        ConstraintLayout btnRateApp = findViewById(R.id.clRateAppSettingsPopup);
        btnRateApp.setOnClickListener(this);

        ConstraintLayout btnSendFeedback = findViewById(R.id.clSendFeedbackSettingsPopup);
        btnSendFeedback.setOnClickListener(this);

        ConstraintLayout btnShareApp = findViewById(R.id.clShareAppSettingsPopup);
        btnShareApp.setOnClickListener(this);

        ConstraintLayout btnMoreApps = findViewById(R.id.clMoreAppsSettingsPopup);
        btnMoreApps.setOnClickListener(this);

        ConstraintLayout btnPrivacyPolicy = findViewById(R.id.clPrivacyPolicySettingsPopup);
        btnPrivacyPolicy.setOnClickListener(this);

        AutofitTextView tvHeaderTitle = findViewById(R.id.tvHeaderTextSettings1Popup);
        tvHeaderTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_HEADER_TEXT_COLOR_NAME));

        AutofitTextView tvMorseCode = findViewById(R.id.tvMorseCodeSettingsPopup);
        tvMorseCode.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_TEXT_COLOR_NAME));

        AutofitTextView tvRateApp = findViewById(R.id.tvRateAppSettingsPopup);
        tvRateApp.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_TEXT_COLOR_NAME));

        AutofitTextView tvSendFeedback = findViewById(R.id.tvSendFeedbackSettingsPopup);
        tvSendFeedback.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_TEXT_COLOR_NAME));

        AutofitTextView tvShareApp = findViewById(R.id.tvShareAppSettingsPopup);
        tvShareApp.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_TEXT_COLOR_NAME));

        AutofitTextView tvMoreApps = findViewById(R.id.tvMoreAppsSettingsPopup);
        tvMoreApps.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_MORE_APPS_TEXT_COLOR_NAME));

        AutofitTextView tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicySettingsPopup);
        tvPrivacyPolicy.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_TEXT_COLOR_NAME));

        // The back label and the button guideline exist only in the style 1 layout, so other
        // styles skip both lookups and the guideline stays null.
        if (settingsStyle == Constants.SETTINGS_SCREEN_STYLE_1) {
            AutofitTextView tvBack = findViewById(R.id.tBackSettings1);
            tvBack.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SETTINGS_BACK_TEXT_COLOR_NAME));
        }
        if (settingsStyle == Constants.SETTINGS_SCREEN_STYLE_1)
            glBottomOfSettingsButtons = findViewById(R.id.bottomOfButtonsSettingsPopup1);

    }


    @Override
    public void onClick(View view) {
        // Every row except the privacy policy is ignored while
        // HelperManager.isCrazyTesterClickDetected() returns true.
        switch(view.getId()){
            // Calls the host's showExitPopupInterstitial instead of dismiss(), the same call
            // onBackPressed makes.
            case R.id.btnCloseSettingsPopup:
                if(!HelperManager.isCrazyTesterClickDetected())
                    ((HomeActivity)activity).showExitPopupInterstitial();
                break;

            case R.id.clMorseCodeSettingsPopup:
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    Intent morseCodeAlphabetActivity = new Intent(getContext(), MorseCodeAlphabetActivity.class);
                    activity.startActivity(morseCodeAlphabetActivity);
                }
                break;

            case R.id.clRateAppSettingsPopup:
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    rateApp(activity);
                }
                break;

            case R.id.clSendFeedbackSettingsPopup:
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    mRaterDialog.handleFeedback();
                }
                break;

            case R.id.clShareAppSettingsPopup:
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    // Builds a store link from this app's package name. The share is configured
                    // first and then sent by shareViaSocialNetworks, so the two calls must stay in
                    // this order.
                    ShareManager.getInstance().initShareManagerForSharingText(activity,
                            "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(),"","");
                    ShareManager.getInstance().shareViaSocialNetworks();
                }
                break;

            case R.id.clMoreAppsSettingsPopup:
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    moreApps(activity);
                }
                break;

            case R.id.clPrivacyPolicySettingsPopup:
                // The link is opened only when the stored setting is non-blank; otherwise the tap
                // does nothing.
                if(!(SettingsManager.getInstance(getContext()).getString(Constants.PRIVACY_POLICY_LINK)).equalsIgnoreCase(""))
                    openWebURL(SettingsManager.getInstance(getContext()).getString(Constants.PRIVACY_POLICY_LINK),activity);
                break;
        }
    }

    /**
     * Tries the store app's market: search for the publisher stored under "moreApps", then retries
     * the same search as a web page on the same Intent. The gp_error toast appears only if both
     * launches throw.
     */
    private void moreApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + SettingsManager.getInstance(activity).getString("moreApps")));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + SettingsManager.getInstance(activity).getString("moreApps")));
                activity.startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(getContext(),getContext().getString(R.string.gp_error),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same two-step launch as moreApps, but for this package's details page. Here only
     * ActivityNotFoundException triggers the web fallback, so any other exception from the first
     * launch propagates.
     */
    private void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (Exception e) {
                Toast.makeText(getContext(), getContext().getString(R.string.rating_error), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Starts an ACTION_VIEW intent through the passed Activity rather than the dialog's context.
     */
    public void openWebURL(String inURL, Activity context) {
        Intent browse = new Intent( Intent.ACTION_VIEW, Uri.parse( inURL ) );
        context.startActivity( browse );
    }

    /**
     * Routes back to the host like the close button, but without the isCrazyTesterClickDetected
     * check, and does not dismiss the dialog itself.
     */
    @Override
    public void onBackPressed() {
        ((HomeActivity)activity).showExitPopupInterstitial();
    }

    /**
     * Looks up the ad views into fields and sizes the holder, then builds the call-to-action
     * background from SettingsManager keys. The corners are rounded only for a YES radius flag and
     * the border drawn only for a YES stroke flag. The title, button and both root backgrounds are
     * then coloured.
     */
    private void setupNativeAd() {
        imgNativeAd = findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        pbLoading = findViewById(R.id.pgLoading);
        rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);
        clNativeItemHolder = findViewById(R.id.clNativeItemHolder);
        clNativeItemRoot = findViewById(R.id.clNativeItemRoot);
        // INVISIBLE rather than GONE keeps the ad area's space reserved until refreshNativeAds
        // decides; removeNativeAd later switches to GONE to free it.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);
        clNativeItemRoot.setVisibility(View.INVISIBLE);
        // The default holder spans 25% to 75% of the width; setDynamicDimensionForNative may then
        // override these values.
        setupGuidelineForNative(0.25f,0.75f);
        setDynamicDimensionForNative();
        //custom cta button
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // A YES flag rounds every corner by 5dp. The array holds an x and a y radius for each of
        // the four corners, hence eight equal values.
        if(SettingsManager.getInstance(getContext()).getString("nativesSettingsCtaRadius").equalsIgnoreCase("YES")) {
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[] {radius,radius,radius,radius,radius,radius,radius,radius,});
        }
        shape.setColor(SettingsManager.getInstance(getContext()).getColor("nativesSettingsCtaBgdColor"));
        if(SettingsManager.getInstance(getContext()).getString("nativesSettingsCtaStroke").equalsIgnoreCase("YES")) {
            // The int cast truncates the 3dp stroke to whole pixels.
            int stroke = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(stroke, SettingsManager.getInstance(getContext()).getColor("nativesSettingsCtaStrokeColor"));
        }
        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesSettingsTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesSettingsCtaTextColor"));
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesSettingsBgdColor"));
        clNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesSettingsBgdColor"));
    }

    /**
     * The guidelines are fractions of the parent's width, so 0.25 and 0.75 leave the middle half
     * for the holder.
     */
    private void setupGuidelineForNative(float leftOfNative, float rightOfNative) {
        Guideline guidelineLeft = findViewById(R.id.leftOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        paramsB.guidePercent = leftOfNative; // range: 0 <-> 1
        guidelineLeft.setLayoutParams(paramsB);

        Guideline guidelineRight = findViewById(R.id.rightOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        paramsTB.guidePercent = rightOfNative; // range: 0 <-> 1
        guidelineRight.setLayoutParams(paramsTB);
    }

    private void setDynamicDimensionForNative() {

        float density = getContext().getResources().getDisplayMetrics().density;
        // Only non-tablet screens with density below 1.1 (for example 1.0) get the narrower
        // 27%–73% holder, with the ad band placed between 66% and 99% of the height. Tablets keep
        // the defaults whatever their density.
        if (density<1.1 && !getContext().getResources().getBoolean(R.bool.isTablet)){
            setupGuidelineForNative(0.27f,0.73f);
            Guideline glBottomNative = findViewById(R.id.bottomOfNativeSettings);
            Guideline glTopOfNative = findViewById(R.id.topOfNativeSettings);
            glBottomNative.setGuidelinePercent(0.99f);
            glTopOfNative.setGuidelinePercent(0.66f);
        }
    }

    /**
     * Asks for a native ad for the cms_native action id and shows it only if the ad and its
     * horizontal image link are non-null and "nativesSettings" is YES; otherwise it calls
     * removeNativeAd. The frame becomes visible at once, with the holder hidden behind the
     * progress bar until the image arrives.
     */
    public void refreshNativeAds() {
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(activity,getContext().getString(R.string.cms_native));
        if (nativeAd!=null && nativeAd.splashHorizontalLink()!=null && SettingsManager.getInstance(getContext()).getString("nativesSettings").equalsIgnoreCase("YES")) {
            rlNativeItemRoot.setVisibility(View.VISIBLE);
            clNativeItemRoot.setVisibility(View.VISIBLE);
            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
            // The holder stays hidden, the spinner shows and the must-view text stays GONE until
            // onLoadingComplete reveals them.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            clNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            Log.d("Tagic","Link: " + nativeAd.splashHorizontalLink());
            llMustViewAdTextHolder.setVisibility(View.GONE);
            // Loading is asynchronous, so the steps after this call run before the listener fires.
            // A failed load calls removeNativeAd even after the views below have been registered
            // and the ad reported as used.
            ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                    clNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(pbLoading!=null && rlNativeItemRoot!=null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);
                        clNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                // A cancelled load leaves the spinner showing and the holder hidden.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);
            // rlNativeItemRoot is the registered container, and the image, title and button are
            // the views that respond to interaction.
            nativeAd.registerViewForInteraction(activity, rlNativeItemRoot, listOfViewsToRegister);
            View mustView = nativeAd.mustIncludeView(getContext());
            // Clearing first means repeat refreshes, such as those from nativeDidClick, leave only
            // one required view in the holder.
            if (rlMustViewHolder !=null && rlMustViewHolder.getChildCount()>0)
                rlMustViewHolder.removeAllViews();
            if (mustView!=null)
                rlMustViewHolder.addView(mustView);
            // The ad is reported as used before its image has finished loading.
            CMSMain.nativeAdUsed(activity,nativeAd.getAdID());
            nativeAdAdded=true;
            // Raises the bottom of the settings buttons to 64% of the height to make room for the
            // ad; removeNativeAd puts it back at 99%.
            if(glBottomOfSettingsButtons!=null)
                glBottomOfSettingsButtons.setGuidelinePercent(0.64f);

        }else {
            removeNativeAd();
        }
    }

    /**
     * Needs setupNativeAd to have run, since the two root fields are null until then. GONE lets
     * the buttons expand into the freed space down to the 99% guideline.
     */
    public void removeNativeAd() {
        rlNativeItemRoot.setVisibility(View.GONE);
        clNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded=false;
        if(glBottomOfSettingsButtons!=null)
            glBottomOfSettingsButtons.setGuidelinePercent(0.99f);
    }

    /**
     * Replaces the current ad with a newly requested one; refreshNativeAds clears the old required
     * view before adding the new one.
     */
    public void nativeDidClick() {
        refreshNativeAds();
    }

    public boolean isNativeAdAdded(){return nativeAdAdded;}

}
