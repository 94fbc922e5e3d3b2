/*
 * Shows a screen for choosing one of three Morse code standards and opens ChooseLevelActivity with
 * a "morseType" extra for the one tapped, with text and ad colors read from SettingsManager. CMS
 * callbacks drive the ads: a banner for the cms_banner action goes into rlAdViewHolder, and a
 * native ad for cms_native replaces the logo area once its image loads. Leaving the screen goes
 * through an interstitial for the cms_back action. The activity finishes at once when no
 * interstitial is shown, or later in takeoverADhiddenForActionID when it closes. onCreate must
 * bind every view before CMS callbacks can touch it.
 */
package com.dorderen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class ChooseStandardActivity extends CMSActivity implements View.OnClickListener
{
	/**
	 * Holds the banner view. It stays null until initCMS runs, so the banner callbacks check it
	 * before use.
	 */
	private RelativeLayout rlAdViewHolder;

	//Views for Native Ads
	ImageView imgNativeAd;
	TextView txtNativeAdTitle;
	TextView txtNativeAdButtonTitle;
	LinearLayout llMustViewAdTextHolder;
	RelativeLayout rlNativeItemRoot;
	ProgressBar pbLoading;
	RelativeLayout rlNativeItemHolder;
	RelativeLayout rlMustViewHolder;
	ConstraintLayout clImgLogo,clNativeItemHolder,clNativeItemRoot;

	/**
	 * Stops nativeAvaiableForActionID from refreshing the native ad more than once. It is set when
	 * an ad is requested and cleared by removeNativeAd, so the next availability callback after a
	 * removal shows a new ad.
	 */
	boolean nativeAdAdded = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_standard_screen);

		setButtonsClickListener();

		// Must follow setContentView, because initCMS and setupNativeAd look up views in the
		// inflated layout.
		initCMS();
	}

	private void initCMS() {
		clImgLogo =  findViewById(R.id.clLogoChooseStandard);
		rlAdViewHolder =  findViewById(R.id.rlAdViewHolder);

		setupNativeAd();
	}

	private void setButtonsClickListener()
	{
		ImageView btnClose =  findViewById(R.id.btnBackChooseStandard);
		btnClose.setOnClickListener(this);

		ImageView btnInternational =  findViewById(R.id.btnInternationalChooseStandard);
		btnInternational.setOnClickListener(this);

		ImageView btnContinental =  findViewById(R.id.btnContinentalChooseStandard);
		btnContinental.setOnClickListener(this);

		ImageView btnAmerican =  findViewById(R.id.btnAmericanChooseStandard);
		btnAmerican.setOnClickListener(this);

		AutofitTextView tvBack = (AutofitTextView) findViewById(R.id.tvBackChooseStandard);
		// Each label's color comes from a settings key, so colors can change without touching the
		// layout.
		tvBack.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_STANDARD_BACK_TEXT_COLOR));

		AutofitTextView tvHeaderTitle = (AutofitTextView) findViewById(R.id.tvHeaderTitleChooseStandard);
		tvHeaderTitle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_STANDARD_HEADER_TEXT_COLOR));

		TextView tvInternational = (TextView) findViewById(R.id.tvInternationalChooseStandard);
		tvInternational.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_STANDARD_INTERNATIONAL_TEXT_COLOR));

		TextView tvContinental = (TextView) findViewById(R.id.tvContinentalChooseStandard);
		tvContinental.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_STANDARD_CONTINENTAL_TEXT_COLOR));

		TextView tvAmerican = (TextView) findViewById(R.id.tvAmericanChooseStandard);
		tvAmerican.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CHOOSE_STANDARD_AMERICAN_TEXT_COLOR));

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnBackChooseStandard:
				// A click is ignored when the tester check returns true. Otherwise finish runs
				// only when showInterstitialForActionID returns false. When an interstitial is
				// shown, takeoverADhiddenForActionID finishes the activity after it closes.
				if (!HelperManager.isCrazyTesterClickDetected() && !CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back)))
				{
					finish();
				}
				break;
			case R.id.btnInternationalChooseStandard:
				if (!HelperManager.isCrazyTesterClickDetected())
				{
					Intent intentInternational = new Intent(getApplicationContext(), ChooseLevelActivity.class);
					// The three standard buttons differ only in the Constants value passed under
					// "morseType".
					intentInternational.putExtra("morseType", Constants.MORSE_CODE_INTERNATIONAL);
					startActivity(intentInternational);
				}
				break;

			case R.id.btnContinentalChooseStandard:
				if (!HelperManager.isCrazyTesterClickDetected())
				{
					Intent intentContinental = new Intent(getApplicationContext(), ChooseLevelActivity.class);
					intentContinental.putExtra("morseType", Constants.MORSE_CODE_CONTINENTAL);
					startActivity(intentContinental);
				}
				break;

			case R.id.btnAmericanChooseStandard:
				if (!HelperManager.isCrazyTesterClickDetected())
				{
					Intent intentAmerican = new Intent(getApplicationContext(), ChooseLevelActivity.class);
					intentAmerican.putExtra("morseType", Constants.MORSE_CODE_AMERICAN);
					startActivity(intentAmerican);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Same flow as the on-screen back button, but without the tester click check.
		if (!CMSMain.showInterstitialForActionID(this, this.getString(R.string.cms_back))) //cms_back
		{
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skipped when the activity is finishing. The native ad is removed on stop only when
		// CMSMain says it should be.
		if (!this.isFinishing() && CMSMain.shouldRemoveNativeAd()) {
			this.removeNativeAd();
		}
	}

	@Override
	public void bannerAvaiableForActionID(String actionID) {
		super.bannerAvaiableForActionID(actionID);
		// Only the cms_banner action is shown here. removeAllViews drops any earlier banner, so
		// repeated callbacks never stack banners.
		if (actionID.equalsIgnoreCase(this.getString(R.string.cms_banner))) {
			ViewGroup bannerView = CMSMain.bannerViewForActionID(this, actionID);
			if (bannerView != null && rlAdViewHolder != null) {
				rlAdViewHolder.setVisibility(View.VISIBLE);
				rlAdViewHolder.removeAllViews();
				rlAdViewHolder.addView(bannerView);
			}
		}
	}

	@Override
	public void bannerUnavaibleForActionID(String actionID) {
		super.bannerUnavaibleForActionID(actionID);
		// Hides the banner holder for any action ID, not only cms_banner.
		if (rlAdViewHolder != null) rlAdViewHolder.setVisibility(View.GONE);
	}

	@Override
	public void takeoverADdisplayedForActionID(String actionID) {
		super.takeoverADdisplayedForActionID(actionID);
	}

	@Override
	public void takeoverADhiddenForActionID(String actionID) {
		super.takeoverADhiddenForActionID(actionID);

		// Completes the deferred back navigation started in onClick or onBackPressed.
		// Interstitials for other actions leave the activity open.
		if (actionID.equalsIgnoreCase(this.getString(R.string.cms_back)))
		{
			finish();
		}
	}

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Only forwards the event to the LoadingManager singleton.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // The third argument is true only when the "showLoadingAfterCMSRestart" setting equals
        // "YES", ignoring case.
        LoadingManager.getInstance().cmsStarted(this, this.getString(R.string.cms_start_interstitial),
                SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

	@Override
	public void nativeAvaiableForActionID(String actionID) {
		super.nativeAvaiableForActionID(actionID);

		// Both the cms_native action and the "nativesChooseStandard" setting are required.
		// refreshNativeAds checks the setting again before it shows anything.
		if (actionID.equalsIgnoreCase(this.getString(R.string.cms_native))
				&& SettingsManager.getInstance(this).getString("nativesChooseStandard").equalsIgnoreCase("YES")) {
			if (!nativeAdAdded) {
				nativeAdAdded = true;

				this.refreshNativeAds();
			}
		}
	}

	@Override
	public void nativeUnavaiableForActionID(String actionID) {
		super.nativeUnavaiableForActionID(actionID);
	}

	private void setupNativeAd()
	{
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

		// INVISIBLE keeps the ad's layout space while it is hidden. removeNativeAd later uses GONE
		// to collapse it.
		rlNativeItemRoot.setVisibility(View.INVISIBLE);
		clNativeItemRoot.setVisibility(View.INVISIBLE);

		// Places the ad holder between 25% and 75% of the parent, measured between the left and
		// right guidelines.
		setupGuidelineForNative(0.25f, 0.75f);

		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);

		if (SettingsManager.getInstance(this).getString("nativesChooseStandardCtaRadius").equalsIgnoreCase("YES")) {
			float radiusPixels = HelperManager.convertDpToPixel(5.0f);
			// The eight values are x and y radius pairs for the four corners, so every corner gets
			// the same 5dp rounding.
			shape.setCornerRadii(new float[]{radiusPixels, radiusPixels, radiusPixels, radiusPixels, radiusPixels, radiusPixels, radiusPixels, radiusPixels});
		}
		shape.setColor(SettingsManager.getInstance(this).getColor("nativesChooseStandardCtaBgdColor"));

		if (SettingsManager.getInstance(this).getString("nativesChooseStandardCtaStroke").equalsIgnoreCase("YES"))
		{
			// The cast truncates the pixel value toward zero.
			int strokeWidth = (int) HelperManager.convertDpToPixel(3.0f); // 3dp
			shape.setStroke(strokeWidth, SettingsManager.getInstance(this).getColor("nativesChooseStandardCtaStrokeColor"));
		}

		txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesChooseStandardTitleColor"));
		txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesChooseStandardCtaTextColor"));
		txtNativeAdButtonTitle.setBackgroundDrawable(shape);
		rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesChooseStandardBgdColor"));
		clNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesChooseStandardBgdColor"));
	}

	private void setupGuidelineForNative(float left,float right)
	{
		Guideline guidelineLeft =  findViewById(R.id.leftOfNativeItemHolder);
		ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
		paramsB.guidePercent = left; // 0.25 is 25% of the parent
		guidelineLeft.setLayoutParams(paramsB);

		Guideline guidelineRight =  findViewById(R.id.rightOfNativeItemHolder);
		ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
		paramsTB.guidePercent = right; // 0.75 is 75% of the parent
		guidelineRight.setLayoutParams(paramsTB);
	}

	private void refreshNativeAds()
	{
		// An ad is shown only when it exists, has a horizontal image link and the setting is still
		// "YES". Any other case falls through to removeNativeAd.
		CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, this.getString(R.string.cms_native));
		if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(this).getString("nativesChooseStandard").equalsIgnoreCase("YES"))
		{
			// The logo gives way to the ad. removeNativeAd is the only path that brings it back.
			clImgLogo.setVisibility(View.INVISIBLE);
			rlNativeItemRoot.setVisibility(View.VISIBLE);
			clNativeItemRoot.setVisibility(View.VISIBLE);

			txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
			txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());

			// The content holders stay hidden and the progress bar shows until the image listener
			// reports completion.
			rlNativeItemHolder.setVisibility(View.INVISIBLE);
			clNativeItemHolder.setVisibility(View.INVISIBLE);
			pbLoading.setVisibility(View.VISIBLE);

			Log.d("Tagic","Link: "+nativeAd.splashHorizontalLink());

			llMustViewAdTextHolder.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					pbLoading.setVisibility(View.VISIBLE);
					rlNativeItemHolder.setVisibility(View.INVISIBLE);
					clNativeItemHolder.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed image load falls back to the logo layout and clears nativeAdAdded.
					removeNativeAd();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Guards against views that were never bound. Only pbLoading and
					// rlNativeItemRoot are checked, although the holders are also used.
					if (pbLoading != null && rlNativeItemRoot != null) {
						pbLoading.setVisibility(View.INVISIBLE);
						rlNativeItemHolder.setVisibility(View.VISIBLE);
						clNativeItemHolder.setVisibility(View.VISIBLE);
						// The text holder is set to GONE before the load starts. It becomes
						// visible again only here, on a completed load.
						llMustViewAdTextHolder.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

			ArrayList<View> listOfViewsToRegister = new ArrayList<View>();
			listOfViewsToRegister.add(imgNativeAd);
			listOfViewsToRegister.add(txtNativeAdTitle);
			listOfViewsToRegister.add(txtNativeAdButtonTitle);

			// Clicks on the image, title or call-to-action, plus the root view, go to the ad's own
			// interaction handling.
			nativeAd.registerViewForInteraction(this, rlNativeItemRoot, listOfViewsToRegister);

			View mustView = nativeAd.mustIncludeView(this);
			// Clears the view left by an earlier refresh, so repeated refreshes after clicks keep
			// at most one required view.
			if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
				rlMustViewHolder.removeAllViews();
			}
			if (mustView != null) {
				rlMustViewHolder.addView(mustView);
			}

			// Tells CMSMain that this ad ID was displayed. Setting the flag again here covers
			// refreshes that come from nativeDidClick rather than from the availability callback.
			CMSMain.nativeAdUsed(this,nativeAd.getAdID());
			nativeAdAdded = true;

			Guideline glTopOfButtons = (Guideline) findViewById(R.id.topOfButtonsChooseStandard);
			Guideline glBottomOfButtons = (Guideline) findViewById(R.id.bottomOfButtonsChooseStandard);

			// Moves the buttons into the band from 60% to 97% of the parent height. removeNativeAd
			// sets the same values, so the button band matches with and without an ad.
			glTopOfButtons.setGuidelinePercent(0.60f);
			glBottomOfButtons.setGuidelinePercent(0.97f);
		}
		else
		{
			this.removeNativeAd(); // just removes those if they were added
		}
	}
	/**
	 * Restores the logo, collapses both ad roots with GONE and clears the flag. It is called from
	 * onStop, from a failed image load and when refreshNativeAds finds no usable ad.
	 */
	public void removeNativeAd() {

		clImgLogo.setVisibility(View.VISIBLE);
		rlNativeItemRoot.setVisibility(View.GONE);
		clNativeItemRoot.setVisibility(View.GONE);

		this.nativeAdAdded = false;

		Guideline glTopOfButtons = (Guideline) findViewById(R.id.topOfButtonsChooseStandard);
		Guideline glBottomOfButtons = (Guideline) findViewById(R.id.bottomOfButtonsChooseStandard);

		glTopOfButtons.setGuidelinePercent(0.60f);
		glBottomOfButtons.setGuidelinePercent(0.97f);
	}

	@Override
	public void nativeDidClick(String actionID) {
		super.nativeDidClick(actionID);
		// Loads the next native ad for cms_native after a click. If none qualifies, the ad area is
		// removed.
		this.refreshNativeAds();
	}
}
