/*
 * Shows the level-choice screen for Morse practice and starts PracticeMorseCodeActivity with the
 * incoming "morseType" extra and the chosen level constant. As a CMSActivity it also receives ad
 * callbacks. Banners go into rlAdViewHolder. A native ad is filled by refreshNativeAds when the
 * CMS offers one and the "nativesChooseLevel" setting is "YES", and removeNativeAd hides it again;
 * both methods move the layout guidelines that split the screen between the level buttons and the
 * ad. Back navigation first asks the CMS for an interstitial, then finishes right away if none is
 * shown, or later when the shown one closes.
 */
package com.dorderen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.util.TypedValue;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * Acts as the click listener for its own buttons, so a single onClick dispatches every tap by view
 * id.
 */
public class ChooseLevelActivity extends CMSActivity implements View.OnClickListener
{
    /**
     * Stays 0 when the starting intent has no "morseType" extra, and is passed unchanged to
     * whichever practice level is picked.
     */
    private int morseType;

    // Banner.
    private RelativeLayout rlAdViewHolder;

    // Native
    ImageView imgNativeAd;
    TextView txtNativeAdTitle;
    TextView txtNativeAdButtonTitle;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlNativeItemRoot;
    ConstraintLayout clNativeItemRoot;
    RelativeLayout rlNativeItemHolder;
    ConstraintLayout clNativeItemHolder;
    ProgressBar pbLoading;
    RelativeLayout rlMustViewHolder;
    /**
     * Guards nativeAvaiableForActionID so a native ad is filled only once. refreshNativeAds and
     * the availability callback set it to true; removeNativeAd sets it back to false, which lets a
     * later availability callback fill the ad again.
     */
    boolean nativeAdAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because setButtonsClickListener and initCMS both look
        // up views by id and would get null otherwise.
        setContentView(R.layout.choose_level);

        // Buttons
        setButtonsClickListener();

        // The hasExtra check means getExtras is read only when the key exists, so morseType keeps
        // its default of 0 when the key is absent.
        if (getIntent().hasExtra("morseType"))
        {
            morseType = getIntent().getExtras().getInt("morseType");
        }

        // CMS
        initCMS();
    }
    // Inits.
    private void initCMS()
    {
        // The banner callbacks below check this holder for null, so a banner event that arrives
        // before this lookup is dropped rather than failing.
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);

            // Set up native ad views.
            setupNativeAd();

    }

    // Utility.
    private void setButtonsClickListener()
    {
        // All four buttons share this activity as listener; after this, the method only colours
        // labels.
        ImageView btnClose = findViewById(R.id.btnBackChooseLevel);
        btnClose.setOnClickListener(this);

        ImageView btnBeginner = findViewById(R.id.btnBeginnerChooseLevel);
        btnBeginner.setOnClickListener(this);

        ImageView btnIntermediate = findViewById(R.id.btnIntermediateChooseLevel);
        btnIntermediate.setOnClickListener(this);

        ImageView btnAdvanced = findViewById(R.id.btnAdvancedChooseLevel);
        btnAdvanced.setOnClickListener(this);

        // Set Colors
        AutofitTextView tvBack = findViewById(R.id.tvBackChooseLevel);
        // Every label colour comes from SettingsManager under a Constants key, one key per label,
        // so each header, middle and footer text can be themed separately.
        tvBack.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_BACK_TEXT_COLOR));

        AutofitTextView tvHeaderTitle = findViewById(R.id.tvHeaderTitleChooseLevel);
        tvHeaderTitle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_HEADER_TEXT_COLOR));
        // Beginner
        TextView tvBeginnerHeader = findViewById(R.id.tvBegginerHeaderChooseLevel);
        tvBeginnerHeader.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_BEGINNER_HEADER_TEXT_COLOR));

        TextView tvBeginnerMiddle = findViewById(R.id.tvBegginerTextChooseLevel);
        tvBeginnerMiddle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_BEGINNER_MIDDLE_TEXT_COLOR));

        TextView tvBeginnerFooter = findViewById(R.id.tvBegginerFooterChooseLevel);
        tvBeginnerFooter.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_BEGINNER_FOOTER_TEXT_COLOR));

        // Intermediate
        TextView tvIntermediateHeader = findViewById(R.id.tvIntermediateHeaderChooseLevel);
        tvIntermediateHeader.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_INTERMEDIATE_HEADER_TEXT_COLOR));

        TextView tvIntermediateMiddle = findViewById(R.id.tvIntermediateTextChooseLevel);
        tvIntermediateMiddle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_INTERMEDIATE_MIDDLE_TEXT_COLOR));

        TextView tvIntermediateFooter = findViewById(R.id.tvIntermediateFooterChooseLevel);
        tvIntermediateFooter.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_INTERMEDIATE_FOOTER_TEXT_COLOR));

        // Advanced
        TextView tvAdvancedHeader = findViewById(R.id.tvAdvancedHeaderChooseLevel);
        tvAdvancedHeader.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_ADVANCED_HEADER_TEXT_COLOR));

        TextView tvAdvancedMiddle = findViewById(R.id.tvAdvancedTextChooseLevel);
        tvAdvancedMiddle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_ADVANCED_MIDDLE_TEXT_COLOR));

        TextView tvAdvancedFooter = findViewById(R.id.tvAdvancedFooterChooseLevel);
        tvAdvancedFooter.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_LEVEL_ADVANCED_FOOTER_TEXT_COLOR));
    }

    // OnClick Listener.
    @Override
    public void onClick(View view)
    {
        Intent practiceMorseBeginner, practiceMorseIntermediate, practiceMorseAdvanced;

        // Each branch first checks HelperManager.isCrazyTesterClickDetected and does nothing when
        // it returns true.
        switch (view.getId())
        {
            case R.id.btnBackChooseLevel:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    // showInterstitialForActionID returns false when no interstitial is shown, and
                    // the screen then closes at once. When one is shown, the close happens in
                    // takeoverADhiddenForActionID after the ad is dismissed.
                    if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back)))
                    {
                        finish();
                    }
                }
                break;
            case R.id.btnBeginnerChooseLevel:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    // The three level branches build the same intent and differ only in the
                    // "levelChosen" constant they put beside morseType.
                    practiceMorseBeginner = new Intent(getApplicationContext(), PracticeMorseCodeActivity.class);
                    practiceMorseBeginner.putExtra("morseType", morseType);
                    practiceMorseBeginner.putExtra("levelChosen", Constants.BEGINNER_LEVEL);
                    startActivity(practiceMorseBeginner);
                }
                break;
            case R.id.btnIntermediateChooseLevel:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    practiceMorseIntermediate = new Intent(getApplicationContext(), PracticeMorseCodeActivity.class);
                    practiceMorseIntermediate.putExtra("morseType", morseType);
                    practiceMorseIntermediate.putExtra("levelChosen", Constants.INTERMEDIATE_LEVEL);
                    startActivity(practiceMorseIntermediate);
                }
                break;
            case R.id.btnAdvancedChooseLevel:
                if (!HelperManager.isCrazyTesterClickDetected())
                {
                    practiceMorseAdvanced = new Intent(getApplicationContext(), PracticeMorseCodeActivity.class);
                    practiceMorseAdvanced.putExtra("morseType", morseType);
                    practiceMorseAdvanced.putExtra("levelChosen", Constants.ADVANCED_LEVEL);
                    startActivity(practiceMorseAdvanced);
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Same interstitial-then-finish path as the back button, but without the click check.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back)))
        {
            finish();
        }
    }

    // CMSLIB method.
    @Override
    protected void onStop()
    {
        super.onStop();

        // Runs only when the screen is hidden without finishing and the CMS asks for it. Removing
        // the ad also clears nativeAdAdded, so a later availability callback can fill it again.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd())
        {
            removeNativeAd();
        }
    }
    @Override
    public void bannerAvaiableForActionID(String actionID)
    {
        super.bannerAvaiableForActionID(actionID);

        String banner = getString(R.string.cms_banner);

        // Only the banner action id, compared without case, is handled; banner events for other
        // ids are ignored.
        if (actionID.equalsIgnoreCase(banner))
        {
            ViewGroup bannerView = CMSMain.bannerViewForActionID(this, actionID);
            if (bannerView != null)
            {
                if (rlAdViewHolder != null)
                {
                    rlAdViewHolder.setVisibility(View.VISIBLE);
                    // Clearing the holder before adding keeps repeated availability callbacks from
                    // stacking several banners in it.
                    rlAdViewHolder.removeAllViews();
                    rlAdViewHolder.addView(bannerView);
                }
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID)
    {
        super.bannerUnavaibleForActionID(actionID);
        if (rlAdViewHolder != null)
        {
            // GONE rather than INVISIBLE, so the empty holder takes no room in the layout.
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID)
    {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID)
    {
        super.takeoverADhiddenForActionID(actionID);

        String back = getString(R.string.cms_back);

        // Completes the back navigation begun in onClick or onBackPressed: the screen closes only
        // after the back interstitial is hidden, not for other action ids.
        if (actionID.equalsIgnoreCase(back))
        {
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID)
    {
        super.startInterstitialAvaiableForActionID(actionID);
        // Only forwards the event to LoadingManager; this activity keeps no state for it.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID)
    {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    @Override
    public void cmsStarted()
    {
        super.cmsStarted();
        String startInt = getString(R.string.cms_start_interstitial);
        // The last argument is true only when the "showLoadingAfterCMSRestart" setting equals
        // "YES", ignoring case.
        LoadingManager.getInstance().cmsStarted(this, startInt, SettingsManager.getInstance(ChooseLevelActivity.this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void nativeAvaiableForActionID(String actionID)
    {
        super.nativeAvaiableForActionID(actionID);

        String nativeName = getString(R.string.cms_native);
        // All three conditions must hold: the native action id matches, natives are enabled for
        // this screen, and no ad is already shown.
        if (actionID.equalsIgnoreCase(nativeName) && SettingsManager.getInstance(this).getString("nativesChooseLevel").equalsIgnoreCase("YES") && nativeAdAdded == false)
        {
            // Set before refreshing; if refreshNativeAds finds no usable ad, it calls
            // removeNativeAd, which puts the flag back to false.
            nativeAdAdded = true;
            refreshNativeAds();
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID)
    {
        super.nativeUnavaiableForActionID(actionID);
    }

    /**
     * Caches the native ad views, hides both roots, places the holder guidelines and styles the
     * call-to-action. refreshNativeAds and removeNativeAd use the cached fields.
     */
    private void setupNativeAd()
    {
        // Find views.
        this.imgNativeAd = findViewById(R.id.imgNativeAd);
        this.txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        this.txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        this.llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        this.rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        this.rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        this.pbLoading = findViewById(R.id.pgLoading);
        this.rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);
        this.clNativeItemHolder = findViewById(R.id.clNativeItemHolder);

        this.clNativeItemRoot = findViewById(R.id.clNativeItemRoot);

        // Set visibility.
        this.rlNativeItemRoot.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the native area's space in the layout until an ad is filled or removed.
        this.clNativeItemRoot.setVisibility(View.INVISIBLE);

        // Guideline.
        setupGuidelineForNative(0.25f, 0.75f);
        // Runs after the default 25%–75% placement so it can narrow the holder on small screens.
        setDynamicDimensionForNative();

        // Background
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        if (SettingsManager.getInstance(this).getString("nativesChooseLevelCtaRadius").equalsIgnoreCase("YES"))
        {
            float cornerRadius = HelperManager.convertDpToPixel(5);
            // The array holds an x and a y radius for each of the four corners, so eight equal
            // values round every corner by 5 dp.
            shape.setCornerRadii(new float[]{ cornerRadius, cornerRadius, cornerRadius ,cornerRadius , cornerRadius , cornerRadius , cornerRadius , cornerRadius } );
        }

        shape.setColor(SettingsManager.getInstance(this).getColor("nativesChooseLevelCtaBgdColor"));
        // border color and width
        if (SettingsManager.getInstance(this).getString("nativesChooseLevelCtaStroke").equalsIgnoreCase("YES"))
        {
            // The 3 dp border is cast to int, which drops any fraction of a pixel.
            int borderWidth = (int)HelperManager.convertDpToPixel(3);
            shape.setStroke(borderWidth, SettingsManager.getInstance(this).getColor("nativesChooseLevelCtaStrokeColor"));
        }

        // Colors.
        this.txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesChooseLevelTitleColor"));
        this.txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesChooseLevelCtaTextColor"));
        this.txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        this.rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesChooseLevelBgdColor"));
        // Both root variants get the same background, because the code treats them as parallel
        // holders and shows or hides them together.
        this.clNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesChooseLevelBgdColor"));
    }

    /**
     * Sets the left and right holder guidelines as fractions of their parent; re-applying the
     * layout params makes the new percentages take effect.
     */
    private void setupGuidelineForNative(float leftOfNative, float rightOfNative)
    {
        // LEFT
        Guideline guidelineLeft = findViewById(R.id.leftOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        paramsB.guidePercent = leftOfNative;
        guidelineLeft.setLayoutParams(paramsB);

        // RIGHT
        Guideline guidelineRight = findViewById(R.id.rightOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        paramsTB.guidePercent = rightOfNative;
        guidelineRight.setLayoutParams(paramsTB);
    }

    private void setDynamicDimensionForNative()
    {
        final float scale = getResources().getDisplayMetrics().density;
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Narrows the holder only on phones with density under 1.1. For example, density 1.0 gives
        // 0.3–0.7, while 1.5 or any tablet keeps 0.25–0.75.
        if (scale < 1.1 && !isTablet)
        {
            // SMALLER
            setupGuidelineForNative(0.3f, 0.7f);
        }
    }

    /**
     * Fetches the current native ad, shows its title and call-to-action, and loads its image with
     * a spinner. It then registers the ad views for clicks, swaps in the must-include view,
     * reports the ad as used and moves the guidelines to make room for it.
     */
    private void refreshNativeAds()
    {
        // Get native ad.
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
        // Any missing piece (no ad, no image link) or natives turned off for this screen removes
        // the ad and returns, so the code below never runs with a null ad.
        if (nativeAd == null || nativeAd.splashHorizontalLink() == null || !SettingsManager.getInstance(ChooseLevelActivity.this).getString("nativesChooseLevel").equalsIgnoreCase("YES"))
        {
            removeNativeAd();
            return;
        }
        this.rlNativeItemRoot.setVisibility(View.VISIBLE);
        this.clNativeItemRoot.setVisibility(View.VISIBLE);

        this.txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
        txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());

        // Item holders stay hidden and the spinner shows until the image listener reports a
        // completed load.
        this.rlNativeItemHolder.setVisibility(View.INVISIBLE);
        this.clNativeItemHolder.setVisibility(View.INVISIBLE);

        this.pbLoading.setVisibility(View.VISIBLE);

        // Debug log of the image link being loaded.
        Log.d("Tagic", "Link: "   + nativeAd.splashHorizontalLink());

        // Hide ad text until the image is loaded.
        llMustViewAdTextHolder.setVisibility(View.GONE);
        // Download image.
        ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                // Repeats the hidden state at load start, in case the image load is started again
                // on the same view.
                pbLoading.setVisibility(View.VISIBLE);
                rlNativeItemHolder.setVisibility(View.INVISIBLE);
                clNativeItemHolder.setVisibility(View.INVISIBLE);
            }

            // A failure removes the ad; on cancel the spinner stays visible and the ad content hidden.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                removeNativeAd();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                // Update.
                if (pbLoading != null && rlNativeItemRoot != null)
                {
                    pbLoading.setVisibility(View.INVISIBLE);
                    rlNativeItemHolder.setVisibility(View.VISIBLE);
                    clNativeItemHolder.setVisibility(View.VISIBLE);
                    llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
            }
        });

        // Register for interactions
        ArrayList<View> listOfViewsToRegister = new ArrayList<>();
        // Taps on the image, the title or the call-to-action are registered with the ad, with
        // rlNativeItemRoot passed as the container.
        listOfViewsToRegister.add(this.imgNativeAd);
        listOfViewsToRegister.add(this.txtNativeAdTitle);
        listOfViewsToRegister.add(this.txtNativeAdButtonTitle);
        nativeAd.registerViewForInteraction(this, this.rlNativeItemRoot, listOfViewsToRegister);

        // Must Include views.
        View mustView = nativeAd.mustIncludeView(this);
        // Clears any previous must-include view first, so repeated refreshes (for example after
        // nativeDidClick) do not stack views.
        if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
        {
            rlMustViewHolder.removeAllViews();
        }
        if (mustView != null)
        {
            rlMustViewHolder.addView(mustView);
        }

        // Mark native ad as used.
        CMSMain.nativeAdUsed(this, nativeAd.getAdID());
        nativeAdAdded = true;

        // Guidelines.
        Guideline gLBottomOfButtons = findViewById(R.id.bottomOfButtonsChooseLevel);
        Guideline glTopOfNative = findViewById(R.id.topOfNativeChooseLevel);

        // This condition is the reverse of setDynamicDimensionForNative's: tablets and screens
        // with density 1.1 or more end the buttons and start the native area at 65%.
        final float scale = getResources().getDisplayMetrics().density;
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet || scale >= 1.1)
        {
            gLBottomOfButtons.setGuidelinePercent(0.65f);
            glTopOfNative.setGuidelinePercent(0.65f);
        }
        else
        {
            // SMALLER
            Guideline glTopOfButtons = findViewById(R.id.topOfButtonsChooseLevel);
            Guideline glBottomOfNative = findViewById(R.id.bottomOfNativeChooseLevel);

            glTopOfButtons.setGuidelinePercent(0.13f);
            glBottomOfNative.setGuidelinePercent(0.99f);

            gLBottomOfButtons.setGuidelinePercent(0.61f);
            glTopOfNative.setGuidelinePercent(0.63f);

            TextView tvBeginnerHeader = findViewById(R.id.tvBegginerHeaderChooseLevel);
            // getDimension returns pixels, and the size is set 2 px below it; e.g. a 14sp
            // dimension at density 0.75 gives 10.5 - 2 = 8.5 px.
            tvBeginnerHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeHeaderAndFooterTextInBtnsChooseLevel) - 2);

            TextView tvBeginnerFooter = findViewById(R.id.tvBegginerFooterChooseLevel);
            tvBeginnerFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeHeaderAndFooterTextInBtnsChooseLevel) - 2);

            TextView tvIntermediateHeader = findViewById(R.id.tvIntermediateHeaderChooseLevel);
            tvIntermediateHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeHeaderAndFooterTextInBtnsChooseLevel) - 2);

            TextView tvIntermediateFooter = findViewById(R.id.tvIntermediateFooterChooseLevel);
            tvIntermediateFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeHeaderAndFooterTextInBtnsChooseLevel) - 2);

            TextView tvAdvancedHeader = findViewById(R.id.tvAdvancedHeaderChooseLevel);
            tvAdvancedHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeHeaderAndFooterTextInBtnsChooseLevel) - 2);

            TextView tvAdvancedFooter = findViewById(R.id.tvAdvancedFooterChooseLevel);
            tvAdvancedFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeHeaderAndFooterTextInBtnsChooseLevel) - 2);
        }
    }

    /**
     * Hides both native roots with GONE and clears nativeAdAdded. It then puts the buttons' bottom
     * and the native top back to 75%, the same value on both guidelines.
     */
    public void removeNativeAd()
    {
        this.rlNativeItemRoot.setVisibility(View.GONE);
        this.clNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
        // Guidelines.
        Guideline gLBottomOfButtons = findViewById(R.id.bottomOfButtonsChooseLevel);
        Guideline glTopOfNative = findViewById(R.id.topOfNativeChooseLevel);

        gLBottomOfButtons.setGuidelinePercent(0.75f);
        glTopOfNative.setGuidelinePercent(0.75f);
    }

    @Override
    public void nativeDidClick(String actionID)
    {
        super.nativeDidClick(actionID);
        // After a click, the view is refilled with whatever native ad the CMS now returns for the
        // native action id, or removed if there is none.
        refreshNativeAds();
    }
}
