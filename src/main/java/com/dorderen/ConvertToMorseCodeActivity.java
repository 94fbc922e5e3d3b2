/*
 * Lets the user type text, converts it to Morse code and opens a result screen, while showing
 * banner, interstitial and native ads through the CMSActivity callbacks. onCreate wires the
 * buttons and the input field first, then the keyboard watcher that needs that field, then the ad
 * views. A soft-keyboard watcher moves a guideline so the input fills the space above the
 * keyboard; it removes the native ad while the keyboard is open and requests one again once it
 * closes. The nativeAdAdded flag is shared by the keyboard listener, the native-availability
 * callback and the native helpers. Back navigation first offers a back interstitial and finishes
 * only when none is shown, or once it is hidden.
 */
package com.dorderen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.LoadingManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.helpers.SoftKeyboardStateWatcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class ConvertToMorseCodeActivity extends CMSActivity implements View.OnClickListener {

    private RelativeLayout rlAdViewHolder;
    private EditText tvTextToCode;
    ProgressBar pbLoading;
    RelativeLayout rlNativeItemHolder;
    ImageView imgNativeAd;
    TextView txtNativeAdButtonTitle, txtNativeAdTitle;
    RelativeLayout rlNativeItemRoot;
    RelativeLayout rlMustViewHolder;
    LinearLayout llMustViewAdTextHolder;
    /**
     * True while a native ad is shown or a refresh is under way. refreshNativeAds sets it on
     * success and removeNativeAd clears it, so the keyboard-close and native-available callbacks
     * refresh only when no ad is in place.
     */
    boolean nativeAdAdded = false;
    /**
     * Each native container has a RelativeLayout and a ConstraintLayout variant, and every
     * visibility change in this class updates both together.
     */
    ConstraintLayout clNativeItemHolder, clNativeItemRoot;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convert_text_to_code);

        // Runs first because it assigns tvTextToCode, which onKeyboardShowHideListener passes to
        // the keyboard watcher. Swapping the two calls would give the watcher a null field.
        setButtonsClickListener();
        onKeyboardShowHideListener();
        initCMS();

        // Runs after setButtonsClickListener, so this hidden mode replaces the visible mode
        // requested there.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initCMS() {

        // Looked up here so that bannerAvaiableForActionID and bannerUnavaibleForActionID, which
        // null-check it, can fill or hide it.
        rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
        setupNativeAd();
    }

    private void setButtonsClickListener() {

        ImageView btnBack = (ImageView) findViewById(R.id.btnBackConvertTextToCode);
        btnBack.setOnClickListener(this);

        ImageView btnConvert = (ImageView) findViewById(R.id.btnConvertTextToCode);
        btnConvert.setOnClickListener(this);

        ImageView btnListOfSymbol = (ImageView) findViewById(R.id.btnHelpConvertTextToCode);
        btnListOfSymbol.setOnClickListener(this);

        AutofitTextView tvBack = (AutofitTextView) findViewById(R.id.tvBackConvertTextToCode);
        // Label and card colors come from SettingsManager keys rather than the layout, so the
        // screen follows the configured color scheme.
        tvBack.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CONVERT_TEXT_TO_CODE_BACK_TEXT_COLOR));

        AutofitTextView tvHelp = (AutofitTextView) findViewById(R.id.tvHelpConvertTextToCode);
        tvHelp.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CONVERT_TEXT_TO_CODE_HELP_TEXT_COLOR));

        TextView tvConvert = (TextView) findViewById(R.id.tvConvertTextToCode);
        tvConvert.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CONVERT_TEXT_TO_CODE_CONVERT_TEXT_COLOR));

        CardView cvTextView = (CardView) findViewById(R.id.cvConvertTextToCode);
        cvTextView.setCardBackgroundColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.CONVERT_TEXT_TO_CODE_TEXT_VIEW_BACKGROUND_COLOR));

        // On non-tablet devices with display density below 1.1, the convert label is one pixel
        // smaller than its dimension resource. Tablets and denser screens keep the resource size.
        float density = getResources().getDisplayMetrics().density;
        if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
            tvConvert.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeConvertButtonConvertToCode) - 1);
        }

        tvTextToCode = (EditText) findViewById(R.id.tvConvertMorseCodeToText);
        tvTextToCode.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_CONVERT_NAME));
        tvTextToCode.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Text passed in the "content" extra prefills the input; a null or empty value leaves the
        // field as it is.
        if(getIntent().hasExtra("content")) {

            String editSavedText = getIntent().getExtras().getString("content");
            if (editSavedText != null && !editSavedText.equals("")) {
                tvTextToCode.setText(editSavedText);
            }
        }

        setScrollViewHolderClickKeyboardUp();
    }

    /**
     * Routes the three buttons. Each action is skipped when HelperManager reports a rapid repeated
     * click.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackConvertTextToCode:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // showInterstitialForActionID returns true when it displays an ad. In that
                    // case finishing waits for takeoverADhiddenForActionID, which finishes once
                    // the back ad is hidden.
                    if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
                        finish();
                    }
                }
                break;
            case R.id.btnHelpConvertTextToCode:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    Intent morseCodeAlphabetActivity = new Intent(getApplicationContext(), MorseCodeAlphabetActivity.class);
                    startActivity(morseCodeAlphabetActivity);
                }
                break;
            case R.id.btnConvertTextToCode:
                if (!HelperManager.isCrazyTesterClickDetected()) {

                    String convertedText = tvTextToCode.getText().toString();

                    if (!convertedText.equals("") && convertedText.length() > 0) {

                        // An empty result from the converter counts as failure and only shows a
                        // toast; any other result opens ConvertedTextActivity.
                        convertedText = HelperManager.convertTextToCode(convertedText, getApplicationContext(), Constants.MORSE_CODE_NULL);
                        if (convertedText.equals(""))
                            Toast.makeText(getApplicationContext(), getString(R.string.txtConversionFailed), Toast.LENGTH_SHORT).show();
                        else {
                            Intent convertedTextIntent = new Intent(getApplicationContext(), ConvertedTextActivity.class);
                            // The "convertedText" extra carries the Morse output, while
                            // "convertedMorse" carries the typed text, read again from the field.
                            convertedTextIntent.putExtra("convertedText", convertedText);
                            convertedTextIntent.putExtra("isConvertedText", true);
                            convertedTextIntent.putExtra("convertedMorse", tvTextToCode.getText().toString());
                            startActivity(convertedTextIntent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setScrollViewHolderClickKeyboardUp() {
        ScrollView scrollViewTextInputHolder = (ScrollView) findViewById(R.id.scrollViewConvertTextToCode);
        // Touching anywhere in the scroll view focuses the input and forces the keyboard open.
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        scrollViewTextInputHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focusability is turned on before requestFocus, since a view that cannot take
                // focus ignores the request.
                tvTextToCode.setFocusable(true);
                tvTextToCode.setFocusableInTouchMode(true);
                tvTextToCode.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(tvTextToCode, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
    }

    /**
     * Uses the field's window token so the keyboard is dismissed for the window that holds the
     * input.
     */
    private void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Attaches a keyboard watcher to the input field. It resizes the text area by moving the
     * bottom guideline and takes the native ad out while the keyboard is open.
     */
    private void onKeyboardShowHideListener() {

        final Guideline guidelineBottomOfTextHolder = (Guideline) findViewById(R.id.bottomOfTextHolderConvertTextToCode);
        final ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayoutConvertCodeToText);

        SoftKeyboardStateWatcher softKeyboardStateWatcher;
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(tvTextToCode);

        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(final int keyboardHeightInPx) {

                // Posted to the guideline's queue so it runs on the UI thread and reads the layout
                // height at that moment. Example: an 800 px keyboard over a 2000 px layout gives
                // 0.4, so the guideline sits at 1 - 0.4 - 0.02 = 0.58, a 2% gap above the
                // keyboard.
                guidelineBottomOfTextHolder.post(new Runnable() {
                    @Override

                    public void run() {
                        // Removing the ad also clears nativeAdAdded, so the close callback will
                        // request one again.
                        removeNativeAd();
                        float keyboardHeightInPercent = (float) keyboardHeightInPx / constraintLayout.getHeight();
                        guidelineBottomOfTextHolder.setGuidelinePercent(1 - keyboardHeightInPercent - 0.02f);
                    }
                });
            }

            @Override
            public void onSoftKeyboardClosed() {

                // Setting the flag before refreshNativeAds stops repeated requests.
                // refreshNativeAds either keeps it true or calls removeNativeAd, which resets it
                // to false when no ad can be shown.
                if (!nativeAdAdded) {
                    nativeAdAdded = true;
                    refreshNativeAds();
                }

                // Read after the refresh, so nativeAdAdded tells whether an ad is now displayed.
                // Low-density phones with an ad get 0.6, matching setDynamicDimensionForNative;
                // every other case gets 0.65.
                float density = getResources().getDisplayMetrics().density;
                if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet) && nativeAdAdded) {
                    guidelineBottomOfTextHolder.setGuidelinePercent(0.6f);
                } else {
                    guidelineBottomOfTextHolder.setGuidelinePercent(0.65f);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the activity leaves the foreground.
        hideSoftKeyboard(tvTextToCode);
    }

    @Override
    public void onBackPressed() {
        // Follows the same interstitial-first rule as the back button, but without the
        // repeated-click check.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the native ad on stop only while the activity stays alive and the CMS asks for
        // removal. The cleared flag lets a later keyboard close or native callback load a new one.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd())
            removeNativeAd();
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        // Handles only the banner action ID. The holder's previous children are removed, so it
        // shows one banner at a time.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);
            if (banner != null) {
                if (rlAdViewHolder != null) {
                    rlAdViewHolder.setVisibility(View.VISIBLE);
                    rlAdViewHolder.removeAllViews();
                    rlAdViewHolder.addView(banner);
                }
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        // Hides the holder for any action ID, collapsing its space.
        if (rlAdViewHolder != null)
            rlAdViewHolder.setVisibility(View.GONE);
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Completes the finish held back by the back button or back press once the back
        // interstitial is hidden.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_back)))
            finish();
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Forwards interstitial start availability to LoadingManager, which handles the start-up
        // loading flow.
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
        // The last argument is true only when the "showLoadingAfterCMSRestart" setting equals YES,
        // ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_start_interstitial), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Requests a native ad only for the native action ID, only when the
        // "nativesConvertToMorse" setting is YES, and only when no ad is already shown.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native)) && SettingsManager.getInstance(this).getString("nativesConvertToMorse").equalsIgnoreCase("YES") && !nativeAdAdded) {
            nativeAdAdded = true;
            refreshNativeAds();
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
        super.nativeUnavaiableForActionID(actionID);
    }

    /**
     * Looks up the native views and hides both roots with INVISIBLE, so they keep their layout
     * space until an ad arrives. It then styles the call-to-action and backgrounds from settings.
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
        clNativeItemHolder = (ConstraintLayout) findViewById(R.id.clNativeItemHolder);
        clNativeItemRoot = (ConstraintLayout) findViewById(R.id.clNativeItemRoot);

        rlNativeItemRoot.setVisibility(View.INVISIBLE);
        clNativeItemRoot.setVisibility(View.INVISIBLE);

        // The default native width spans 25% to 75%. setDynamicDimensionForNative runs afterwards,
        // so its narrower bounds on small phones override these.
        setupGuidelineForNative(0.25f, 0.75f);
        setDynamicDimensionForNative();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        // A 5 dp radius is applied to all four corners, each given as an x and a y radius, hence
        // eight values.
        if (SettingsManager.getInstance(this).getString("nativesConvertToMorseCtaRadius").equalsIgnoreCase("YES")) {
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        shape.setColor(SettingsManager.getInstance(this).getColor("nativesConvertToMorseCtaBgdColor"));

        // Adds an optional 3 dp border in the configured stroke color.
        if (SettingsManager.getInstance(this).getString("nativesConvertToMorseCtaStroke").equalsIgnoreCase("YES")) {
            int stroke = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(stroke, SettingsManager.getInstance(this).getColor("nativesConvertToMorseCtaStrokeColor"));
        }

        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesConvertToMorseTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesConvertToMorseCtaTextColor"));
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesConvertToMorseBgdColor"));
        clNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesConvertToMorseBgdColor"));
    }

    /**
     * Both guide percentages are written through the layout params and set back, so the
     * ConstraintLayout lays out again with the new bounds.
     */
    private void setupGuidelineForNative(float leftOfNative, float rightOfNative) {
        Guideline guidelineLeft = findViewById(R.id.leftOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        paramsB.guidePercent = leftOfNative;
        guidelineLeft.setLayoutParams(paramsB);

        Guideline guidelineRight = findViewById(R.id.rightOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        paramsTB.guidePercent = rightOfNative;
        guidelineRight.setLayoutParams(paramsTB);
    }


    /**
     * On low-density non-tablet devices, the native area narrows to 30% to 70%. The bottom of the
     * input holder and the top of the native area both move to 60% of the height.
     */
    private void setDynamicDimensionForNative() {

        float density = getResources().getDisplayMetrics().density;
        if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {

            setupGuidelineForNative(0.3f, 0.7f);

            Guideline glBottomOfTextInputHolder = (Guideline) findViewById(R.id.bottomOfTextHolderConvertTextToCode);
            Guideline glTopOfNative = (Guideline) findViewById(R.id.topOfNativeConvertTextToCode);
            glBottomOfTextInputHolder.setGuidelinePercent(0.6f);
            glTopOfNative.setGuidelinePercent(0.6f);
        }
    }

    /**
     * Shows a native ad only when the CMS returns one with a horizontal image link and the setting
     * allows natives; otherwise removeNativeAd collapses the ad area.
     */
    private void refreshNativeAds() {

        CMSAd nativeAd = CMSMain.getNativeAdForActionID(ConvertToMorseCodeActivity.this, getString(R.string.cms_native));
        if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(this).getString("nativesConvertToMorse").equalsIgnoreCase("YES")) {

            rlNativeItemRoot.setVisibility(View.VISIBLE);
            clNativeItemRoot.setVisibility(View.VISIBLE);


            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());


            // While the image loads, the ad body and its text holder are hidden and the progress
            // bar shows inside the visible root.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            clNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());

            llMustViewAdTextHolder.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                    clNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed image load hides the whole ad and clears nativeAdAdded.
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    // The text holder becomes visible here, after the image loads; it is set to
                    // GONE before the load starts.
                    if (pbLoading != null && rlNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);

                        clNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // The image, title and call-to-action views become the clickable parts of the ad,
            // registered against the root.
            final ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);

            nativeAd.registerViewForInteraction(ConvertToMorseCodeActivity.this, rlNativeItemRoot, listOfViewsToRegister);
            View mustView = nativeAd.mustIncludeView(this);

            // Any required view from a previous ad is removed before the new one is added, so the
            // holder keeps at most one.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
                rlMustViewHolder.removeAllViews();
            if (mustView != null)
                rlMustViewHolder.addView(mustView);
            // Reports the ad as used to the CMS and records it as shown.
            CMSMain.nativeAdUsed(ConvertToMorseCodeActivity.this, nativeAd.getAdID());
            nativeAdAdded = true;

        } else {
            removeNativeAd();
        }
    }

    /**
     * GONE collapses the ad area. Clearing the flag lets the next keyboard close or native
     * callback request a new ad.
     */
    public void removeNativeAd() {

        rlNativeItemRoot.setVisibility(View.GONE);
        clNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }

    @Override
    public void nativeDidClick(String actionID) {
        super.nativeDidClick(actionID);
        // Requests a native ad again after a click, filling the same views with whatever the CMS
        // returns next.
        refreshNativeAds();
    }
}
