/*
 * Shows the result screen after a practice round and routes the user onward. onCreate reads score,
 * time, task count, morse type and level from the launching intent, colours the labels from
 * SettingsManager, and writes "FinalScore: score/tasks" and "Time: time" with the value part bold
 * and tinted. The Back button and the system back press first try the back interstitial; if one
 * shows, the move back to PracticeMorseCodeActivity is finished in takeoverADhiddenForActionID
 * with the same morseType and levelChosen extras. The native ad views are prepared hidden in
 * onCreate. When CMS reports a native ad, refreshNativeAds swaps the logo for the ad, and
 * removeNativeAd swaps it back; nativeAdAdded keeps repeated availability callbacks from reloading
 * it.
 */
package com.dorderen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.LoadingManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.popup_dialogs.ShareToPopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class FinishActivity extends CMSActivity implements View.OnClickListener{
    /**
     * When the intent has no "score" extra, these five fields keep their defaults (null strings,
     * zero ints), and the score and time texts are built from those defaults.
     */
    String score;
    String time;
    String tasks;
    int morseType;
    int levelChosen;

    /**
     * Kept as a field so takeoverADhiddenForActionID, cmsStarted and showExitPopupInterstitial can
     * dismiss the popup. It stays null until the first share.
     */
    private ShareToPopupDialog shareImageToPopupDialog;

    /**
     * clImgLogo is the logo shown when no native ad is displayed. Each visibility change to a
     * native view is applied to both its ConstraintLayout and its RelativeLayout counterpart.
     */
    ConstraintLayout clImgLogo, clNativeItemHolder, clNativeItemRoot;

    /**
     * Variables for native
     *
     */
    ImageView imgNativeAd;
    TextView txtNativeAdTitle;
    TextView txtNativeAdButtonTitle;
    ProgressBar pbLoading;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlNativeItemHolder, rlMustViewHolder, rlNativeItemRoot;
    private RelativeLayout rlAdViewHolder;

    /**
     * nativeAvaiableForActionID sets this to true before loading, so later availability callbacks
     * skip the load. removeNativeAd resets it, so a later callback can try again.
     */
    boolean nativeAdAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.finish_screen);

        // Only "score" is checked, and the other four extras are then read as if present. A
        // missing int extra reads as 0.
        if(getIntent().hasExtra("score")){
            score = getIntent().getExtras().getString("score");
            time = getIntent().getExtras().getString("time");
            tasks = getIntent().getExtras().getString("tasks");
            morseType = getIntent().getExtras().getInt("morseType");
            levelChosen = getIntent().getExtras().getInt("levelChosen");
        }

        // The extras must be read first because this call formats the score and time texts.
        // initCMS follows so that the ad holders exist before any CMS callback uses them.
        setButtonsClickListener();
        initCMS();
    }

    /**
     * Init ad containers and set up native ad
     *
     */
    private void initCMS(){
        clImgLogo = (ConstraintLayout) findViewById(R.id.clLogoFinish);
        // The banner callbacks null-check this holder, because a callback can arrive before it is
        // looked up here.
        rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);

        setupNativeAd();
    } //END initCMS

    private void setScoreAndTime(AutofitTextView autofitTextView){
        String diplay = "FinalScore: ";

        // Example: score "7" and tasks "10" give "FinalScore: 7/10". The label is 12 characters,
        // so both spans cover indices 12 to 16, which is just "7/10".
        SpannableStringBuilder str = new SpannableStringBuilder(diplay + score + "/" + tasks);
        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the span is not
        // styled. The label keeps the plain colour set in setButtonsClickListener.
        str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), diplay.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_TEXT_BOLD_COLOR_NAME)), diplay.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        autofitTextView.setText(str);
    } //END setScoreAndTime

    private void setTime(AutofitTextView autofitTextView){
        String diplay = "Time: ";

        // Same scheme as the score. "Time: " is 6 characters, so a time of "01:23" is bold and
        // tinted from index 6 to 11.
        SpannableStringBuilder str = new SpannableStringBuilder(diplay + time);
        str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), diplay.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_TEXT_BOLD_COLOR_NAME)), diplay.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        autofitTextView.setText(str);
    } //END setTime

        /**
     * Set ClickListener to buttons and set Colors
     *
     */
    private void setButtonsClickListener(){
        ImageView btnHome = (ImageView) findViewById(R.id.btnHomeFinishScreen);
        btnHome.setOnClickListener(this);

        ImageView btnBack = (ImageView) findViewById(R.id.btnBackFinishScreen);
        btnBack.setOnClickListener(this);

        ImageView btnContinue = (ImageView) findViewById(R.id.btnContinueFinishScreen);
        btnContinue.setOnClickListener(this);

        ImageView btnShare = (ImageView) findViewById(R.id.btnShareFinishScreen);
        btnShare.setOnClickListener(this);

        // Score
        AutofitTextView tvScore = (AutofitTextView) findViewById(R.id.tvFinalScoreFinishScreen);
        // This is the colour of the unspanned label text. The ForegroundColorSpan in
        // setScoreAndTime overrides it only for the value part.
        tvScore.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_TEXT_VIEW_COLOR_NAME));

        AutofitTextView tvTime = (AutofitTextView) findViewById(R.id.tvTimeFinishScreen);
        tvTime.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_TEXT_VIEW_COLOR_NAME));

        AutofitTextView tvBack = (AutofitTextView) findViewById(R.id.tvBackFinishScreen);
        tvBack.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_BACK_TEXT_COLOR_NAME));

        AutofitTextView tvHome = (AutofitTextView) findViewById(R.id.tvHomeFinishScreen);
        tvHome.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_HOME_TEXT_COLOR_NAME));

        TextView tvContinue = (TextView) findViewById(R.id.tvContinueFinishScreen);
        tvContinue.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_CONTINUE_TEXT_COLOR_NAME));

        TextView tvShare = (TextView) findViewById(R.id.tvShareFinishScreen);
        tvShare.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.FINISH_SCREEN_SHARE_TEXT_COLOR_NAME));

        // Runs after the base colours are set, so the spans only change the value portion.
        setScoreAndTime(tvScore); // set score and time to finish screen
        setTime(tvTime);
    } //END setButtonsClickListener

    /**
     * Override onClick to set to the buttons their capabilities
     *
     * Home button - when clicked go to HomeActivity
     * Back button - when clicked go back to practice screen
     * Continue button - when clicked finish() this activity
     * Share button - when clicked share score and time
     *
     * @param view - current clicked view
     */
    @Override
    public void onClick(View view) {
        // Each case returns early when isCrazyTesterClickDetected reports true, so that click does
        // nothing.
        switch (view.getId()){
            case R.id.btnBackFinishScreen:
                if(HelperManager.isCrazyTesterClickDetected())
                    return;

                // If the interstitial is shown, nothing else happens here.
                // takeoverADhiddenForActionID performs the same move to the practice screen once
                // the ad closes.
                if(CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back)) == true)
                    return;

                Intent practiceScreen = new Intent(getApplicationContext(), PracticeMorseCodeActivity.class);
                practiceScreen.putExtra("morseType", morseType);
                practiceScreen.putExtra("levelChosen", levelChosen);
                // Calling finish keeps this screen from remaining beneath the new practice screen.
                startActivity(practiceScreen);
                finish();
                break;
            case R.id.btnHomeFinishScreen:
                if(HelperManager.isCrazyTesterClickDetected())
                    return;

                Intent homeScreen = new Intent(getApplicationContext(), HomeActivity.class);
                homeScreen.putExtra("activityCall", true);
                // CLEAR_TOP removes activities above an existing HomeActivity in the task. This
                // branch does not call finish itself.
                homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeScreen);
                break;
            case R.id.btnContinueFinishScreen:
                if(HelperManager.isCrazyTesterClickDetected())
                    return;

                // Continue only closes this screen and returns to whatever activity lies beneath
                // it.
                finish();
                break;
            case R.id.btnShareFinishScreen:
                if(HelperManager.isCrazyTesterClickDetected())
                    return;

                shareScore();
                break;
        }
    }

    /**
     * Share last score and time as image
     *
     */
    private void shareScore(){
        ConstraintLayout layoutToShare = (ConstraintLayout) findViewById(R.id.clScoreTimeShare);
        // Captures the score and time block as a bitmap at the moment of the tap, so the shared
        // image matches what is on screen.
        Bitmap bitmapToShare = HelperManager.getBitmapFromView(layoutToShare);

        // Stored in the field so later CMS callbacks can dismiss the popup.
        shareImageToPopupDialog = new ShareToPopupDialog(this, R.layout.share_to_popup_2, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA, true, bitmapToShare, "", Constants.SHARE_POPUP_STYLE_3);
        shareImageToPopupDialog.show();
    } //END shareScore

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default back behaviour is fully replaced. It
        // follows the same interstitial-then-practice path as the Back button.
        if(CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back)) == true)
            return;

        Intent practiceScreen = new Intent(getApplicationContext(), PracticeMorseCodeActivity.class);
        practiceScreen.putExtra("morseType", morseType);
        practiceScreen.putExtra("levelChosen", levelChosen);
        startActivity(practiceScreen);
        finish();
    }

    //region Override CMS methods
    /**
     * When Banner available add it and set visibility of rlAdViewHolder to visible
     *
     */
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        // Only the banner action id is handled. removeAllViews runs before addView so repeated
        // availability callbacks do not stack banners.
        if(actionID.equalsIgnoreCase(getString(R.string.cms_banner))){
            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);
            if(banner != null && rlAdViewHolder != null){
                rlAdViewHolder.setVisibility(View.VISIBLE);
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);
            }
        }
    } //END bannerAvaiableForActionID

    /**
     * When Banner unavailable hide rlAdViewHolder
     *
     */
    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);

        // Hides the holder for any action id, not only the banner one.
        if(rlAdViewHolder != null){
            rlAdViewHolder.setVisibility(View.GONE);
        }
    } //END bannerUnavaibleForActionID

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    } //END takeoverADdisplayedForActionID

    /**
     * Dismiss share popup if showing, otherwise go back to practice activity
     *
     */
    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);

        // This is where a back press or Back tap deferred by the interstitial is completed. If the
        // share popup is open, it is dismissed instead and the screen stays.
        if(actionID.equalsIgnoreCase(getString(R.string.cms_back))){
            if(shareImageToPopupDialog != null && shareImageToPopupDialog.isShowing()){
                shareImageToPopupDialog.dismiss();
            }else {
                Intent practiceScreen = new Intent(getApplicationContext(), PracticeMorseCodeActivity.class);
                practiceScreen.putExtra("morseType", morseType);
                practiceScreen.putExtra("levelChosen", levelChosen);
                startActivity(practiceScreen);
                finish();
            }
        }
    } //END takeoverADhiddenForActionID

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);

        // Forwarded to the LoadingManager singleton without the action id.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();

    } //END startInterstitialAvaiableForActionID

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);

        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();

    } //END startInterstitialUnavaiableForActionID

    @Override
    public void cmsStarted() {
        super.cmsStarted();

        // A CMS start closes any open share popup first.
        if(shareImageToPopupDialog != null && shareImageToPopupDialog.isShowing()){
            shareImageToPopupDialog.dismiss();
        }

        // The loading flag is true only when the setting "showLoadingAfterCMSRestart" equals
        // "YES", ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_start_interstitial), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }
    //endregion

    //region native part
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);

        // All three conditions must hold. The flag is set before refreshNativeAds, which leaves it
        // true on success or clears it through removeNativeAd on failure.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native)) && SettingsManager.getInstance(this).getString("nativesFinish").equalsIgnoreCase("YES") && nativeAdAdded == false) {
            nativeAdAdded = true;
            refreshNativeAds();
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
        super.nativeUnavaiableForActionID(actionID);
    }

    /**
     * This must run before any native callback, because refreshNativeAds and removeNativeAd use
     * these views without null checks.
     */
    private void setupNativeAd() {
        imgNativeAd = (ImageView) findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = (TextView) findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = (TextView) findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = (LinearLayout) findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = (RelativeLayout) findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = (RelativeLayout) findViewById(R.id.rlMustViewHolder);
        pbLoading = (ProgressBar) findViewById(R.id.pgLoading);
        rlNativeItemHolder = (RelativeLayout) findViewById(R.id.rlNativeItemHolder);
        clNativeItemHolder = (ConstraintLayout) findViewById(R.id.clNativeItemHolder);
        clNativeItemRoot = (ConstraintLayout) findViewById(R.id.clNativeItemRoot);

        // INVISIBLE keeps the layout space reserved while the ad loads. removeNativeAd uses GONE
        // to collapse it.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);
        clNativeItemRoot.setVisibility(View.INVISIBLE);

        // The guide percents are fractions of the parent along each guideline's axis. Here the
        // holder sits between 25% and 75%.
        setupGuidelineForNative(0.25f, 0.75f);

        setDynamicDimensionForNative();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        if(SettingsManager.getInstance(this).getString("nativesFinishCtaRadius").equalsIgnoreCase("YES")){
            float rad = HelperManager.convertDpToPixel(5);
            // setCornerRadii takes eight values, an x and y radius for each of the four corners.
            // All of them are the 5 dp radius converted to pixels.
            shape.setCornerRadii(new float[]{rad, rad, rad, rad, rad, rad, rad, rad});
        }
        shape.setColor(SettingsManager.getInstance(this).getColor("nativesFinishCtaBgdColor"));
        if(SettingsManager.getInstance(this).getString("nativesFinishCtaStroke").equalsIgnoreCase("YES")){
            // The 3 dp stroke is truncated to whole pixels, because setStroke takes an int width.
            int strokeWidth = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(strokeWidth, SettingsManager.getInstance(this).getColor("nativesFinishCtaStrokeColor"));
        }

        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesFinishTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesFinishCtaTextColor"));
        // setBackgroundDrawable is the older name for setBackground. It applies the CTA shape
        // built above.
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);

        // Both root variants get the same background so they match whichever one is visible.
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesFinishBgdColor"));
        clNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesFinishBgdColor"));
    } //END setupNativeAd

    /**
     * Set guidelines for manual layout
     *
     * @param leftOfNative - left side from which is included native item holder
     * @param rightOfNative - right side from which is included native item holder
     */
    private void setupGuidelineForNative(float leftOfNative, float rightOfNative){
        Guideline guideline = (Guideline) findViewById(R.id.leftOfNativeItemHolder);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)guideline.getLayoutParams();
        params.guidePercent = leftOfNative;
        guideline.setLayoutParams(params);

        guideline = (Guideline) findViewById(R.id.rightOfNativeItemHolder);
        params = (ConstraintLayout.LayoutParams)guideline.getLayoutParams();
        params.guidePercent = rightOfNative;
        guideline.setLayoutParams(params);
    } //END setupGuidelineForNative

    /**
     * Dynamically set guidelines to native
     *
     */
    private void setDynamicDimensionForNative(){
        // A density below 1.1 covers devices at 1.0 and below. Tablets are excluded through the
        // isTablet bool resource.
        float density = (getResources().getDisplayMetrics().density);

        // set different margins only for low density phones
        if(density < 1.1 && getResources().getBoolean(R.bool.isTablet) == false) {
            Guideline topOfNative = (Guideline) findViewById(R.id.topOfNativeFinishScreen);
            Guideline bottomOfNative = (Guideline) findViewById(R.id.bottomOfNativeFinishScreen);

            // Moves the native area to span from 15% to 54%. Other devices keep the percents set
            // in the layout.
            topOfNative.setGuidelinePercent(0.15f);
            bottomOfNative.setGuidelinePercent(0.54f);
        }
    } //END setDynamicDimensionForNative

    /**
     * Refresh native ad on current activity
     * Show native ad in place of the logo, or remove it if no ad is available
     */
    private void refreshNativeAds() {
        CMSAd cmsAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
        // The "nativesFinish" setting is checked again here because nativeDidClick also calls this
        // method. An ad without a horizontal image link is treated like no ad.
        if (cmsAd != null && cmsAd.splashHorizontalLink() != null && SettingsManager.getInstance(this).getString("nativesFinish").equalsIgnoreCase("YES")) {
            // The logo is hidden, not removed, so it keeps its place for when removeNativeAd shows
            // it again.
            clImgLogo.setVisibility(View.INVISIBLE);
            rlNativeItemRoot.setVisibility(View.VISIBLE);
            clNativeItemRoot.setVisibility(View.VISIBLE);

            txtNativeAdTitle.setText(HelperManager.formatTitleText(cmsAd.getName()));
            txtNativeAdButtonTitle.setText(cmsAd.getCallToAction());

            // The item holders stay hidden behind the progress bar until the image finishes
            // loading.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            clNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);

            Log.d("Tagic", "Link: " + cmsAd.splashHorizontalLink());

            // The must-view text is hidden until onLoadingComplete shows it with the image.
            llMustViewAdTextHolder.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(cmsAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                    clNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed image load removes the whole ad, restores the logo and clears
                    // nativeAdAdded.
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The holders are shown only after the image is ready. A failure removes the
                    // ad; on cancel the visibility set above is left unchanged.
                    if(pbLoading != null && rlNativeItemRoot != null){
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);
                        clNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // These three views, inside the root container, are registered with the ad for
            // interaction.
            ArrayList<View> listOfViewsToRegister = new ArrayList<View>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);
            cmsAd.registerViewForInteraction(this, rlNativeItemRoot, listOfViewsToRegister);

            View cmsView = cmsAd.mustIncludeView(this);

            // Clears the previous mandatory view so a refresh after a click does not stack them.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                rlMustViewHolder.removeAllViews();
            }

            if (cmsView != null) {
                // mustIncludeView may return null, in which case the holder is left empty.
                rlMustViewHolder.addView(cmsView);
            }

            // Reports the ad's id to CMSMain as used once it has been bound to the views.
            CMSMain.nativeAdUsed(this, cmsAd.getAdID());

            // Set again so the flag holds even when this method is reached from nativeDidClick.
            nativeAdAdded = true;
        } else {
            removeNativeAd();
        }
    } //END refreshNativeAds

    /**
     * Hide clNativeItemRoot and rlNativeItemRoot and show the logo again
     *
     */
    public void removeNativeAd() {
        // GONE collapses the native roots, unlike the INVISIBLE used during setup, so the logo
        // takes back the space.
        clImgLogo.setVisibility(View.VISIBLE);
        rlNativeItemRoot.setVisibility(View.GONE);
        clNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    } //END removeNativeAd

    /**
     * Call refreshNativeAds when native ad clicked
     *
     * @param adID
     */
    @Override
    public void nativeDidClick(String adID) {
        super.nativeDidClick(adID);

        // After a click, the next native ad is fetched. If none qualifies, the else branch
        // restores the logo.
        refreshNativeAds();
    } //END nativeDidClick
    //endregion

    public void showExitPopupInterstitial() {
        // If the back interstitial is not shown, the share popup is dismissed here. If it is
        // shown, takeoverADhiddenForActionID dismisses the open popup once the ad closes.
        if(!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))){
            shareImageToPopupDialog.dismiss();
        }
    }
}
