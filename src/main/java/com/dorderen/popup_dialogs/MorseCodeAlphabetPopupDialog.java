/*
 * Shows a Morse code alphabet in a RecyclerView inside a popup dialog, choosing one of three
 * alphabets from a stored preference. onCreate runs three steps in order. setStyles places the
 * button row and the list by moving four layout guidelines, setButtonsClickListener looks up the
 * views and colours the labels, and setAlphabetList fills the list and shows only the cards for
 * the two alphabets not on screen. setAlphabetList uses views found in the step before it, so that
 * order must hold. The layout id, dim colour and dim alpha pass straight to BlurPopupDialog.
 */
package com.dorderen.popup_dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderen.R;
import com.dorderen.adapters.MorseCodeAlphabetAdapter;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.utils.PreferencesManager;

/*
 * This dialog is made without extend Activity
 */
public class MorseCodeAlphabetPopupDialog
        extends BlurPopupDialog
        implements View.OnClickListener {

    /* Variables */
    private Activity activity;
    /**
     * Found in setButtonsClickListener and filled by the three alphabet methods, each of which
     * replaces its layout manager and adapter.
     */
    private RecyclerView recyclerViewAlphabet;

    /**
     * Looked up in setButtonsClickListener, with this dialog registered as their click listener.
     */
    ImageView btnInternational, btnContinental, btnAmerican;
    /**
     * Their visibility marks the current alphabet: the card for the stored type is hidden and the
     * other two are shown.
     */
    CardView btnCardViewInternational, btnCardViewContinental, btnCardViewAmerican;


    /**
     * The activity is kept as the context for the RecyclerView layout managers built later.
     */
    public MorseCodeAlphabetPopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setAlphabetList must come after setButtonsClickListener, because recyclerViewAlphabet
        // and the card fields stay null until that method assigns them.
        setStyles();
        setButtonsClickListener();
        setAlphabetList();
    }

    private void setButtonsClickListener() {

        ImageView btnClosePopup = (ImageView) findViewById(R.id.btnCloseMorseCodePopup);
        btnClosePopup.setOnClickListener(this);

        btnInternational = (ImageView) findViewById(R.id.btnInternationalMorseCode);
        btnInternational.setOnClickListener(this);

        btnContinental = (ImageView) findViewById(R.id.btnContinentalMorseCode);
        btnContinental.setOnClickListener(this);

        btnAmerican = (ImageView) findViewById(R.id.btnAmericanMorseCode);
        btnAmerican.setOnClickListener(this);

        btnCardViewInternational = (CardView) findViewById(R.id.btnCardViewInternationalMorseCode);
        btnCardViewContinental = (CardView) findViewById(R.id.btnCardViewContinentalMorseCode);
        btnCardViewAmerican = (CardView) findViewById(R.id.btnCardViewAmericanMorseCode);

        recyclerViewAlphabet = (RecyclerView) findViewById(R.id.recycleViewMorseCode);

        TextView tvInternationalActive = (TextView) findViewById(R.id.tvInternationalMorseCodeActive);
        // All three active labels take the same text colour, read from SettingsManager under
        // ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR.
        tvInternationalActive.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));

        TextView tvContinentalActive = (TextView) findViewById(R.id.tvContinentalMorseCodeActive);
        tvContinentalActive.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));

        TextView tvAmericanActive = (TextView) findViewById(R.id.tvAmericanMorseCodeActive);
        tvAmericanActive.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR));

    }

    private void setStyles() {

        // ALPHABET_SCREEN_STYLE_1 selects the first layout below, and any other stored value
        // selects the second.
        int alphabetStyle = SettingsManager.getInstance(getContext()).getInt(Constants.ALPHABET_SCREEN_STYLE_NAME);

        Guideline guidelineTopOfButtons = (Guideline) findViewById(R.id.topOfButtonsMorseCode);
        Guideline guidelineBottomOfButtons = (Guideline) findViewById(R.id.bottomOfButtonsMorseCode);
        Guideline guidelineTopOfRecycleView = (Guideline) findViewById(R.id.topOfListViewMorseCode);
        Guideline guidelineBottomOfRecycleView = (Guideline) findViewById(R.id.bottomOfListViewMorseCode);

        // Guideline percents are fractions of the parent. Style 1 puts the buttons between the 0.1
        // and 0.2 marks and the list between 0.25 and 0.95. The other layout puts the list between
        // 0.1 and 0.8 and the buttons after it, between 0.85 and 0.95.
        if (alphabetStyle == Constants.ALPHABET_SCREEN_STYLE_1) {
            guidelineTopOfButtons.setGuidelinePercent(0.1f);
            guidelineBottomOfButtons.setGuidelinePercent(0.2f);
            guidelineTopOfRecycleView.setGuidelinePercent(0.25f);
            guidelineBottomOfRecycleView.setGuidelinePercent(0.95f);
        } else {
            guidelineTopOfButtons.setGuidelinePercent(0.85f);
            guidelineBottomOfButtons.setGuidelinePercent(0.95f);
            guidelineTopOfRecycleView.setGuidelinePercent(0.1f);
            guidelineBottomOfRecycleView.setGuidelinePercent(0.8f);
        }
    }

    private void setAlphabetList() {

        // With no stored value, the American alphabet is used.
        int typeOfMorse = PreferencesManager.getInstance(getContext()).getIntValue(
                Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_AMERICAN);

        // INVISIBLE, not GONE, keeps the hidden card's space in the layout. A stored value that
        // matches none of the three constants sets no adapter and leaves the cards as the layout
        // file defines them.
        if (typeOfMorse == Constants.MORSE_CODE_AMERICAN) {
            setAmericanMorseCodeAlphabet();

            btnCardViewAmerican.setVisibility(View.INVISIBLE);
            btnCardViewInternational.setVisibility(View.VISIBLE);
            btnCardViewContinental.setVisibility(View.VISIBLE);
        } else if (typeOfMorse == Constants.MORSE_CODE_CONTINENTAL) {
            setContinentalCodeAlphabet();

            btnCardViewContinental.setVisibility(View.INVISIBLE);
            btnCardViewInternational.setVisibility(View.VISIBLE);
            btnCardViewAmerican.setVisibility(View.VISIBLE);
        } else if (typeOfMorse == Constants.MORSE_CODE_INTERNATIONAL) {
            setInternationalCodeAlphabet();

            btnCardViewInternational.setVisibility(View.INVISIBLE);
            btnCardViewAmerican.setVisibility(View.VISIBLE);
            btnCardViewContinental.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The close button dismisses the dialog.
            case R.id.btnCloseMorseCodePopup:
                dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * The three alphabet methods differ only in the type constant given to
     * MorseCodeAlphabetAdapter. Each one installs a fresh vertical layout manager and adapter,
     * replacing whatever the list showed before.
     */
    private void setAmericanMorseCodeAlphabet() {
        // initialization of Recycle object and adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerViewAlphabet.setLayoutManager(linearLayoutManager);

        MorseCodeAlphabetAdapter morseCodeAlphabetAdapter = new MorseCodeAlphabetAdapter(getContext(), Constants.MORSE_CODE_AMERICAN);

        recyclerViewAlphabet.setAdapter(morseCodeAlphabetAdapter);
    }

    private void setInternationalCodeAlphabet() {
        // initialization of Recycle object and adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerViewAlphabet.setLayoutManager(linearLayoutManager);

        MorseCodeAlphabetAdapter morseCodeAlphabetAdapter = new MorseCodeAlphabetAdapter(getContext(), Constants.MORSE_CODE_INTERNATIONAL);

        recyclerViewAlphabet.setAdapter(morseCodeAlphabetAdapter);
    }

    private void setContinentalCodeAlphabet() {
        // initialization of Recycle object and adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerViewAlphabet.setLayoutManager(linearLayoutManager);

        MorseCodeAlphabetAdapter morseCodeAlphabetAdapter = new MorseCodeAlphabetAdapter(getContext(), Constants.MORSE_CODE_CONTINENTAL);

        recyclerViewAlphabet.setAdapter(morseCodeAlphabetAdapter);
    }
}
