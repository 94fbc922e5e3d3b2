/*
 * Shows a Morse code alphabet in a RecyclerView, with three buttons that switch between the
 * international, continental and American variants. onCreate inflates the layout, then setStyles
 * reads the saved screen style and places the guidelines, setButtonsClickListener binds views and
 * colors, and setAlphabetList installs an adapter for the stored Morse type; setAlphabetList
 * depends on alphabetStyle and on the views bound by the two earlier calls. A click replaces the
 * adapter's data, restyles the buttons and saves the choice. CMS callbacks put a banner into
 * rlAdViewHolder, shift guidelines on low-density phones, and close the screen once the back
 * interstitial is hidden.
 */
package com.dorderen;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.dorderen.adapters.MorseCodeAlphabetAdapter;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.LoadingManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.utils.PreferencesManager;

import me.grantland.widget.AutofitTextView;

public class MorseCodeAlphabetActivity extends CMSActivity implements View.OnClickListener {

    /**
     * Holds the alphabet list; onClick casts its adapter to MorseCodeAlphabetAdapter, so one must
     * already be installed by setAlphabetList before a type button is pressed.
     */
    private RecyclerView recyclerViewAlphabet;
    /**
     * Read once in setStyles; only ALPHABET_SCREEN_STYLE_1 is tested, and every other value gets
     * the alternative layout with the buttons near the bottom.
     */
    private int alphabetStyle;

    /**
     * The active variant's button shows btn_bg_3 and the other two show btn_bg_1, in both
     * setAlphabetList and onClick.
     */
    ImageView btnInternational, btnContinental, btnAmerican;
    /**
     * Style 1 moves the top of the list to make room for the American rules, the other style moves
     * the bottom of the list instead.
     */
    Guideline guidelineTopOfList, guidelineBottomOfList;
    /**
     * Labels recolored between the active and not-active colors whenever the selected variant
     * changes.
     */
    TextView tvInternationalActive, tvContinentalActive, tvAmericanActive;

    /**
     * Rules panel that is visible only while the American alphabet is shown.
     */
    ConstraintLayout clRuleForAmericanMorseAlphabet;

    /**
     * Stays null until initCMS runs, which is why both banner callbacks check it before use.
     */
    RelativeLayout rlAdViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because every later findViewById call depends on this layout.
        setContentView(R.layout.morse_code_popup);

        // Runs before setAlphabetList because that method branches on the alphabetStyle set here.
        setStyles();

        setButtonsClickListener();

        setAlphabetList();

        // Runs last; banner callbacks that arrive before this point find rlAdViewHolder null and
        // do nothing.
        initCMS();
    }

    /**
     * Only binds the banner holder; the banner itself is added in bannerAvaiableForActionID.
     */
    private void initCMS() {
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);
    }

    private void setButtonsClickListener() {

        ImageView btnClosePopup = findViewById(R.id.btnCloseMorseCodePopup);
        btnClosePopup.setOnClickListener(this);

        btnInternational = findViewById(R.id.btnInternationalMorseCode);
        btnInternational.setOnClickListener(this);
        btnContinental = findViewById(R.id.btnContinentalMorseCode);
        btnContinental.setOnClickListener(this);
        btnAmerican = findViewById(R.id.btnAmericanMorseCode);
        btnAmerican.setOnClickListener(this);

        recyclerViewAlphabet = findViewById(R.id.recycleViewMorseCode);

        ConstraintLayout clButtonsHolder = findViewById(R.id.clButtonsHolderMorseCodeAlphabet);
        // Colors come from SettingsManager, so the screen's palette is driven by settings rather
        // than by the layout.
        clButtonsHolder.setBackgroundColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_BUTTONS_HOLDER_BACKGROUND_COLOR));
        tvInternationalActive = findViewById(R.id.tvInternationalMorseCodeActive);
        // All three labels start with the active color here; setAlphabetList then switches the two
        // unselected ones to the not-active color.
        tvInternationalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));
        tvContinentalActive = findViewById(R.id.tvContinentalMorseCodeActive);
        tvContinentalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));

        tvAmericanActive = findViewById(R.id.tvAmericanMorseCodeActive);
        tvAmericanActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));

        // On phones with density below 1.1 (for example 1.0), each label's size is the dimension
        // in pixels minus 2, so a 14 px dimension becomes 12 px; getDimension returns pixels,
        // hence COMPLEX_UNIT_PX.
        float densityDp = getResources().getDisplayMetrics().density;
        if (densityDp < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
            tvAmericanActive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txtSizeMorseCodeAlphabetActivity) - 2);
            tvContinentalActive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txtSizeMorseCodeAlphabetActivity) - 2);
            tvInternationalActive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txtSizeMorseCodeAlphabetActivity) - 2);
        }

        // These fields refer to the same guidelines setStyles positioned, so setAlphabetList and
        // onClick can later override those percentages.
        guidelineTopOfList = findViewById(R.id.topOfListViewMorseCode);
        guidelineBottomOfList = findViewById(R.id.bottomOfListViewMorseCode);

        clRuleForAmericanMorseAlphabet = findViewById(R.id.clRulesForAmericanMorseAlphabet);
        // Hidden by default; only the American branches make it visible.
        clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);

        AutofitTextView tvTopRuleForAmericanMorseAlphabet = findViewById(R.id.tvTopRulesForAmericanMorseAlphabet);
        tvTopRuleForAmericanMorseAlphabet.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_RULES_TEXT_COLOR));

        AutofitTextView tvBottomRuleForAmericanMorseAlphabet = findViewById(R.id.tvBottomRulesForAmericanMorseAlphabet);
        tvBottomRuleForAmericanMorseAlphabet.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_RULES_TEXT_COLOR));
    }

    private void setStyles() {

        // The saved style decides which of the two guideline layouts below is applied.
        alphabetStyle = SettingsManager.getInstance(getApplicationContext()).getInt(Constants.ALPHABET_SCREEN_STYLE_NAME);

        Guideline guidelineTopOfButtons = findViewById(R.id.topOfButtonsMorseCode);
        Guideline guidelineBottomOfButtons = findViewById(R.id.bottomOfButtonsMorseCode);
        Guideline guidelineTopOfRecycleView = findViewById(R.id.topOfListViewMorseCode);
        Guideline guidelineBottomOfRecycleView = findViewById(R.id.bottomOfListViewMorseCode);

        // Style 1 places the buttons between 10% and 20% of the height and the list between 26%
        // and 95%.
        if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
            guidelineTopOfButtons.setGuidelinePercent(0.1f);
            guidelineBottomOfButtons.setGuidelinePercent(0.2f);
            guidelineTopOfRecycleView.setGuidelinePercent(0.26f);
            guidelineBottomOfRecycleView.setGuidelinePercent(0.95f);
        }
        else {
            // The rules guidelines are only moved in this branch; style 1 keeps the positions from
            // the layout file.
            Guideline guidelineTopOfHelpTextAmerican = findViewById(R.id.topOfRulesForAmericanMorseAlphabet);
            Guideline guidelineBottomOfHelpTextAmerican = findViewById(R.id.bottomOfRulesForAmericanMorseAlphabet);

            // Here the list takes 10% to 80%, the rules 72% to 83%, and the buttons 85% to 95%.
            guidelineTopOfButtons.setGuidelinePercent(0.85f);
            guidelineBottomOfButtons.setGuidelinePercent(0.95f);
            guidelineTopOfRecycleView.setGuidelinePercent(0.1f);
            guidelineBottomOfRecycleView.setGuidelinePercent(0.8f);

            guidelineTopOfHelpTextAmerican.setGuidelinePercent(0.72f);
            guidelineBottomOfHelpTextAmerican.setGuidelinePercent(0.83f);
        }
    }

    private void setAlphabetList() {

        // Falls back to the international alphabet when no Morse type has been saved yet.
        int typeOfMorse = PreferencesManager.getInstance(getApplicationContext()).getIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_INTERNATIONAL);

        if (typeOfMorse == Constants.MORSE_CODE_AMERICAN) {

            // For American, style 1 lowers the list top from 0.26 to 0.32 to fit the rules above
            // it; the other style raises the list bottom from 0.8 to 0.69, just above rules that
            // start at 0.72.
            if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                clRuleForAmericanMorseAlphabet.setVisibility(View.VISIBLE);
                guidelineTopOfList.setGuidelinePercent(0.32f);
            }
            else {
                clRuleForAmericanMorseAlphabet.setVisibility(View.VISIBLE);
                guidelineBottomOfList.setGuidelinePercent(0.69f);
            }

            // Each branch builds a new adapter through its helper, whereas onClick reuses the
            // adapter and only swaps its data.
            setAmericanMorseCodeAlphabet();
            btnInternational.setImageResource(R.drawable.btn_bg_1);
            btnContinental.setImageResource(R.drawable.btn_bg_1);
            btnAmerican.setImageResource(R.drawable.btn_bg_3);
            tvInternationalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
            tvContinentalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
            tvAmericanActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));
        }
        else if (typeOfMorse == Constants.MORSE_CODE_CONTINENTAL) {

            // Continental and international hide the rules and set the list top to 0.25 in style
            // 1, slightly above the 0.26 from setStyles, or the list bottom back to 0.8 otherwise.
            if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                guidelineTopOfList.setGuidelinePercent(0.25f);
            }
            else {
                clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                guidelineBottomOfList.setGuidelinePercent(0.8f);
            }

            setContinentalCodeAlphabet();
            btnInternational.setImageResource(R.drawable.btn_bg_1);
            btnContinental.setImageResource(R.drawable.btn_bg_3);
            btnAmerican.setImageResource(R.drawable.btn_bg_1);
            tvInternationalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
            tvContinentalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));
            tvAmericanActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
        }
        else if (typeOfMorse == Constants.MORSE_CODE_INTERNATIONAL) {

            if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                guidelineTopOfList.setGuidelinePercent(0.25f);
            }
            else {
                clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                guidelineBottomOfList.setGuidelinePercent(0.8f);
            }

            setInternationalCodeAlphabet();
            btnInternational.setImageResource(R.drawable.btn_bg_3);
            btnContinental.setImageResource(R.drawable.btn_bg_1);
            btnAmerican.setImageResource(R.drawable.btn_bg_1);
            tvInternationalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));
            tvContinentalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
            tvAmericanActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
        }
    }

    @Override
    public void onClick(View v) {
        // Type buttons repeat the layout and color changes of setAlphabetList, then save the
        // choice.
        switch (v.getId()) {
            case R.id.btnCloseMorseCodePopup: {
                // When an interstitial is shown, finishing is left to takeoverADhiddenForActionID;
                // otherwise the screen closes at once.
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
                    finish();
                }
                break;
            }
            case R.id.btnInternationalMorseCode: {

                if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                    clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                    guidelineTopOfList.setGuidelinePercent(0.25f);
                }
                else {
                    clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                    guidelineBottomOfList.setGuidelinePercent(0.8f);
                }

                ((MorseCodeAlphabetAdapter) recyclerViewAlphabet.getAdapter()).addNewDataInList(Constants.MORSE_CODE_INTERNATIONAL);
                // The list contents have just been replaced, so it is moved back to the first
                // entry.
                recyclerViewAlphabet.scrollToPosition(0);
                btnInternational.setImageResource(R.drawable.btn_bg_3);
                btnContinental.setImageResource(R.drawable.btn_bg_1);
                btnAmerican.setImageResource(R.drawable.btn_bg_1);
                tvInternationalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));
                tvContinentalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
                tvAmericanActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));

                // Saved so that setAlphabetList picks the same alphabet the next time the screen
                // opens.
                PreferencesManager.getInstance(getApplicationContext()).setIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_INTERNATIONAL);
                break;
            }
            // Same steps as the international case, with continental marked active and the rules
            // kept hidden.
            case R.id.btnContinentalMorseCode: {

                if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                    clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                    guidelineTopOfList.setGuidelinePercent(0.25f);
                }
                else {
                    clRuleForAmericanMorseAlphabet.setVisibility(View.INVISIBLE);
                    guidelineBottomOfList.setGuidelinePercent(0.8f);
                }

                ((MorseCodeAlphabetAdapter) recyclerViewAlphabet.getAdapter()).addNewDataInList(Constants.MORSE_CODE_CONTINENTAL);
                recyclerViewAlphabet.scrollToPosition(0);
                btnInternational.setImageResource(R.drawable.btn_bg_1);
                btnContinental.setImageResource(R.drawable.btn_bg_3);
                btnAmerican.setImageResource(R.drawable.btn_bg_1);
                tvInternationalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
                tvContinentalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));
                tvAmericanActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
                PreferencesManager.getInstance(getApplicationContext()).setIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_CONTINENTAL);
                break;
            }
            // The only case that shows the rules panel and shrinks the list, with the same
            // percentages as the American branch of setAlphabetList.
            case R.id.btnAmericanMorseCode: {

                if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                    clRuleForAmericanMorseAlphabet.setVisibility(View.VISIBLE);
                    guidelineTopOfList.setGuidelinePercent(0.32f);
                }
                else {
                    clRuleForAmericanMorseAlphabet.setVisibility(View.VISIBLE);
                    guidelineBottomOfList.setGuidelinePercent(0.69f);
                }

                ((MorseCodeAlphabetAdapter) recyclerViewAlphabet.getAdapter()).addNewDataInList(Constants.MORSE_CODE_AMERICAN);
                recyclerViewAlphabet.scrollToPosition(0);
                btnInternational.setImageResource(R.drawable.btn_bg_1);
                btnContinental.setImageResource(R.drawable.btn_bg_1);
                btnAmerican.setImageResource(R.drawable.btn_bg_3);
                tvInternationalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
                tvContinentalActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR));
                tvAmericanActive.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));
                PreferencesManager.getInstance(getApplicationContext()).setIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_AMERICAN);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The three set*Alphabet helpers differ only in the Morse type passed to the adapter; each
     * installs a fresh vertical LinearLayoutManager and an adapter built with the application
     * context.
     */
    private void setAmericanMorseCodeAlphabet() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAlphabet.setLayoutManager(linearLayoutManager);

        MorseCodeAlphabetAdapter morseCodeAlphabetAdapter = new MorseCodeAlphabetAdapter(getApplicationContext(), Constants.MORSE_CODE_AMERICAN);
        recyclerViewAlphabet.setAdapter(morseCodeAlphabetAdapter);
    }

    private void setInternationalCodeAlphabet() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAlphabet.setLayoutManager(linearLayoutManager);

        MorseCodeAlphabetAdapter morseCodeAlphabetAdapter = new MorseCodeAlphabetAdapter(getApplicationContext(), Constants.MORSE_CODE_INTERNATIONAL);
        recyclerViewAlphabet.setAdapter(morseCodeAlphabetAdapter);
    }

    private void setContinentalCodeAlphabet() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAlphabet.setLayoutManager(linearLayoutManager);

        MorseCodeAlphabetAdapter morseCodeAlphabetAdapter = new MorseCodeAlphabetAdapter(getApplicationContext(), Constants.MORSE_CODE_CONTINENTAL);
        recyclerViewAlphabet.setAdapter(morseCodeAlphabetAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the close button: interstitial first, otherwise finish
        // now.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
            finish();
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        // Only the banner action ID, compared without regard to case, places a banner; other IDs
        // just reach the superclass.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup bannerFromCMS = CMSMain.bannerViewForActionID(this, actionID);

            if (bannerFromCMS != null && rlAdViewHolder != null) {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                // Clearing first means a repeated callback replaces the banner instead of stacking
                // a second one.
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(bannerFromCMS);

                float densityDp = getResources().getDisplayMetrics().density;
                // On low-density phones in style 1, showing the banner pushes the rules bottom to
                // 0.33 and the list top to 0.35; the other style is left unchanged.
                if (densityDp < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                    Guideline glBottomOfAmericanTextHelp = findViewById(R.id.bottomOfRulesForAmericanMorseAlphabet);
                    Guideline glTopOfList = findViewById(R.id.topOfListViewMorseCode);
                    if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                        glBottomOfAmericanTextHelp.setGuidelinePercent(0.33f);
                        glTopOfList.setGuidelinePercent(0.35f);
                    }
                }
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);

        // GONE frees the banner's space, and the low-density style 1 guidelines go back to 0.3 for
        // the rules bottom and 0.25 for the list top.
        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);


            float densityDp = getResources().getDisplayMetrics().density;
            if (densityDp < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                Guideline glBottomOfAmericanTextHelp = findViewById(R.id.bottomOfRulesForAmericanMorseAlphabet);
                Guideline glTopOfList = findViewById(R.id.topOfListViewMorseCode);
                if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
                    glBottomOfAmericanTextHelp.setGuidelinePercent(0.3f);
                    glTopOfList.setGuidelinePercent(0.25f);
                }
            }
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);

        // Completes the close flow started by the close button or back press once the back
        // interstitial is dismissed.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_back))) {
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);

        // The interstitial start signals are passed on to the shared LoadingManager with no state
        // kept here.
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

        // The last argument is true only when the showLoadingAfterCMSRestart setting equals "YES",
        // ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_start_interstitial), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }
}
