package com.dorderen;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.LoadingManager;
import com.dorderen.helpers.SettingsManager;

/**
 * Converts the morse code to Text Activity for conversion of Morse code to text
 */
public class ConvertMorseCodeToTextActivity extends CMSActivity implements View.OnClickListener, View.OnTouchListener {

    //Text which will be converted from morse code to text
    private String morseCodeText = "";

    //Displays morse code text for converting to text
    EditText morseCodeForConvert;

    //Timer used when user press del button
    CountDownTimer mTimer;

    //Last position of the cursor is needed if user typing morse code somewhere
    //in text except in end of text
    private int cursorLastPosition = 0;

    //Scroll view for scrolling text of morse code
    ScrollView scrollView;

    //Current style od this screen
    private int screenStyle;

    private RelativeLayout rlAdViewHolder;

    /**
     * Initializing the activity
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Creating convert morse code to text on 2 style
        setContentView(R.layout.convert_code_to_text_2);

        // Must run after setContentView, because it looks up views from that layout. It calls
        // setScreenStyle first, so the style's buttons are wired before the field and any passed
        // content are set up.
        setButtonsClickListener();

        //Hiding soft Keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With the soft keyboard kept hidden and this flag set, the system keyboard does not take
        // input. The EditText still shows a cursor and selection, but text changes only through
        // the morse buttons.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //CMS
        initCMS();
    }

    /**
     * Initialization of CMS for sdk
     */
    private void initCMS() {
        // Looked up at the end of onCreate. The banner callbacks check it for null because they
        // may arrive before it is set.
        rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
    }

    /**
     * Set onClickListener for all buttons
     */
    private void setButtonsClickListener() {
        /**Choose screen style which user choose**/
        setScreenStyle();

        //EditText for showing morse code text and converting to alphabet text
        morseCodeForConvert = (EditText) findViewById(R.id.tvConvertMorseCodeToText);
        morseCodeForConvert.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_CONVERT_NAME));
        morseCodeForConvert.setOnClickListener(this);

        //Initialising scroll view
        scrollView = (ScrollView) findViewById(R.id.scrollViewConvertMorseCodeToText);

        //If intent carries content, show it in the EditText
        if (getIntent().hasExtra("content")) {

            //Saving passed text to variable and showing it in EditText area
            String editSavedText = getIntent().getExtras().getString("content");
            // A null or empty "content" extra leaves the field empty and morseCodeText as "".
            if (editSavedText != null && !editSavedText.equals("")) {
                morseCodeForConvert.setText(editSavedText);
                morseCodeText = editSavedText;
            }
        }
    }

    /**
     * Apply the screen style saved in settings
     */
    private void setScreenStyle() {
        //Read saved screen style
        screenStyle = SettingsManager.getInstance(getApplicationContext()).
                getInt(Constants.CONVERT_CODE_TO_TEXT_SCREEN_STYLE_NAME);

        //Constraint of keyboard on style1
        ConstraintLayout clKeyboardStyle1 = (ConstraintLayout) findViewById(R.id.clKeyboardConvertCodeToTextStyle1);

        //CardView for EditText
        CardView cvTextView = (CardView) findViewById(R.id.cvConvertCodeToText);
        cvTextView.setCardBackgroundColor(SettingsManager.getInstance(
                getApplicationContext()).getColor(Constants.CONVERT_CODE_TO_TEXT_TEXT_VIEW_BACKGROUND_COLOR));

        // Style 1 shows its own keyboard and the style-2 header. Any other saved value hides that
        // keyboard, wires the buttons with the "2" ids, and shows the style-1 header. onClick
        // handles both id sets, so either style works.
        if (screenStyle == Constants.CONVERT_CODE_TO_TEXT_SCREEN_STYLE_1) {

            //Constraint of keyboard is visible
            clKeyboardStyle1.setVisibility(View.VISIBLE);

            //Button for typing dot
            ImageView btnDot = (ImageView) findViewById(R.id.btnDot);
            btnDot.setOnClickListener(this);

            //Button for typing dash
            ImageView btnDash = (ImageView) findViewById(R.id.btnDash);
            btnDash.setOnClickListener(this);

            //Button for typing space
            ImageView btnSpace = (ImageView) findViewById(R.id.btnSpace);
            btnSpace.setOnClickListener(this);

            //Button for typing slash
            ImageView btnSlash = (ImageView) findViewById(R.id.btnSlash);
            btnSlash.setOnClickListener(this);

            //Button for delete last typed dot or dash
            ImageView btnDel = (ImageView) findViewById(R.id.btnDel);
            btnDel.setOnTouchListener(this);

            //Button for making next line
            ImageView btnEnter = (ImageView) findViewById(R.id.btnEnter);
            btnEnter.setOnClickListener(this);

            //ConstraintLayout of header in style 1
            ConstraintLayout clHeaderStyle1 = (ConstraintLayout) findViewById(R.id.clHeaderStyle1);
            clHeaderStyle1.setVisibility(View.INVISIBLE);

            //Constraint layout of style 2 of header
            ConstraintLayout clHeaderStyle2 = (ConstraintLayout) findViewById(R.id.clHeaderStyle2);
            clHeaderStyle2.setVisibility(View.VISIBLE);

            //Button for back to previous activity
            ImageView btnBack = (ImageView) findViewById(R.id.btnBackConvertCodeToText2);
            btnBack.setOnClickListener(this);
            TextView tvBackBtnText = (TextView) findViewById(R.id.tvBackConvertCodeToText2);
            tvBackBtnText.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERT_CODE_TO_TEXT_BACK_TEXT_COLOR));


            //Button for going on help activity
            ImageView btnHelp = (ImageView) findViewById(R.id.btnHelpConvertCodeToText2);
            btnHelp.setOnClickListener(this);
            TextView tvHelpBtnText = (TextView) findViewById(R.id.tvHelpTextConvertCodeToText2);
            tvHelpBtnText.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERT_CODE_TO_TEXT_HELP_TEXT_COLOR));


            //Button for convert morse code text into normal text
            ImageView btnConvert = (ImageView) findViewById(R.id.btnConvertConvertCodeToText2);
            btnConvert.setOnClickListener(this);
            TextView tvConvertBtnText = (TextView) findViewById(R.id.tvConvertConvertCodeToText2);
            tvConvertBtnText.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERT_CODE_TO_TEXT_CONVERT_TEXT_COLOR));

            float density = getResources().getDisplayMetrics().density;
            // On phones with density below 1.1 (about mdpi or lower), the convert label size is
            // set one unit below the dimension value. Tablets keep the layout size.
            if(density < 1.1 && !getResources().getBoolean(R.bool.isTablet))
            {
                tvConvertBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeConvertButtonConvertToCode) - 1);
            }

        } else {
            //Constraint of keyboard is created, but not visible
            clKeyboardStyle1.setVisibility(View.INVISIBLE);

            //Button for typing dot
            ImageView btnDot = (ImageView) findViewById(R.id.btnDot2);
            btnDot.setOnClickListener(this);

            //Button for typing dash
            ImageView btnDash = (ImageView) findViewById(R.id.btnDash2);
            btnDash.setOnClickListener(this);

            //Button for typing space
            ImageView btnSpace = (ImageView) findViewById(R.id.btnSpace2);
            btnSpace.setOnClickListener(this);

            //Button for typing slash
            ImageView btnSlash = (ImageView) findViewById(R.id.btnSlash2);
            btnSlash.setOnClickListener(this);

            //Button for delete last typed dot or dash
            ImageView btnDel = (ImageView) findViewById(R.id.btnDel2);
            btnDel.setOnTouchListener(this);

            //Button for making next line
            ImageView btnEnter = (ImageView) findViewById(R.id.btnEnter2);
            btnEnter.setOnClickListener(this);

            //ConstraintLayout of header in style 1
            ConstraintLayout clHeaderStyle1 = (ConstraintLayout) findViewById(R.id.clHeaderStyle1);
            clHeaderStyle1.setVisibility(View.VISIBLE);

            //Constraint layout of style 2 of header
            ConstraintLayout clHeaderStyle2 = (ConstraintLayout) findViewById(R.id.clHeaderStyle2);
            clHeaderStyle2.setVisibility(View.INVISIBLE);

            //Button for back to previous activity
            ImageView btnBack = (ImageView) findViewById(R.id.btnBackConvertCodeToText);
            btnBack.setOnClickListener(this);
            TextView tvBackBtnText = (TextView) findViewById(R.id.tvBackConvertCodeToText);
            tvBackBtnText.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERT_CODE_TO_TEXT_BACK_TEXT_COLOR));


            //Button for going on help activity
            ImageView btnHelp = (ImageView) findViewById(R.id.btnHelpConvertCodeToText);
            btnHelp.setOnClickListener(this);
            TextView tvHelpBtnText = (TextView) findViewById(R.id.tvHelpTextConvertCodeToText);
            tvHelpBtnText.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERT_CODE_TO_TEXT_HELP_TEXT_COLOR));

            //Button for convert morse code text into normal text
            ImageView btnConvert = (ImageView) findViewById(R.id.btnConvertConvertCodeToText);
            btnConvert.setOnClickListener(this);
            TextView tvConvertBtnText = (TextView) findViewById(R.id.tvConvertTextConvertCodeToText);
            tvConvertBtnText.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERT_CODE_TO_TEXT_CONVERT_TEXT_COLOR));
        }
    }

    /**
     * Delete character or which is at the cursor or in selection.
     */
    private void deleteChar() {

        //Using timer for every 200 ms, practically without end
        mTimer = new CountDownTimer(9999999, 200) {

            // Runs on the UI thread, because the timer is created from onTouch. start() fires the
            // first tick at once, so a short press still deletes one character. Later ticks repeat
            // every 200 ms until ACTION_UP cancels the timer. The 9999999 ms span allows about
            // 50000 ticks (roughly 2.8 hours), so in practice holding never ends on its own.
            @Override
            public void onTick(long millisUntilFinished) {

                //Calculate last position of cursor
                cursorLastPosition = morseCodeForConvert.getSelectionStart();

                //Get current position of cursor
                int startSelection = morseCodeForConvert.getSelectionStart();

                //Get current last position of cursor
                int endSelection = morseCodeForConvert.getSelectionEnd();

                //Only if there is something before the cursor or a selection
                if (cursorLastPosition > 0 || endSelection > 0) {
                    // The selection is re-read on every tick, because the previous tick's
                    // setSelection moved it. With a selection, only the selected range is removed.
                    // Example: ".-.-" with 1..3 selected becomes ".-", and the cursor stays at 1.
                    morseCodeText = morseCodeForConvert.getText().toString().
                            substring(0, startSelection);

                    //If we don't select text , but curser is placed somewhere in text
                    if (startSelection == endSelection) {

                        //We will remove last char before cursor place that represent dot or dash
                        morseCodeText = HelperManager.
                                removeLastChar(morseCodeText);
                    }

                    //Updating new text
                    morseCodeText += morseCodeForConvert.getText().toString().
                            substring(endSelection);
                    morseCodeForConvert.setText(morseCodeText);

                    //Scroll to last line
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    //Updating cursor place
                    if (startSelection == endSelection) {
                        // The cursor moves left only when one character before it was removed.
                        // Example: "..-" with the cursor at 2 becomes ".-" with the cursor at 1.
                        cursorLastPosition--;
                    }
                    // setText resets the selection, so the cursor must be restored after it, not
                    // before.
                    morseCodeForConvert.setSelection(cursorLastPosition);
                }
            }

            @Override
            public void onFinish() {
            }
        };

        //Start delete sign
        mTimer.start();
    }

    /**
     * This method is activated when deleting char and when we press button timer will start
     * when we release, timer will stop.
     *
     * @param v     View on which touch is achieved
     * @param event MotionEvent which is an 1) ACTION_UP or 2) ACTION_DOWN
     * @return - is press on during the current gesture or event stream you
     * are interested (true) or if you ignore the rest of the gesture (false).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the whole gesture, so the delete buttons get no click events.
        // Hold-to-repeat deleting is driven only from here, through ACTION_DOWN, ACTION_UP and
        // ACTION_CANCEL.
        switch (v.getId()) {

            case R.id.btnDel:
            case R.id.btnDel2:

                //Events by type MOTION EVENT
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Call delete function on button down
                        deleteChar();
                        break;

                    // mTimer here is the timer created by the matching ACTION_DOWN. Cancelling it
                    // stops the repeated deletes when the finger lifts or the gesture is cancelled.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        //Stop timer when button is released
                        mTimer.cancel();
                }
                return true;

            default:
                break;
        }
        return true;
    }

    /**
     * This method calls when user tap on the button on this screen
     *
     * @param v - on this parameter contains data about button
     */
    @Override
    public void onClick(View v) {
        // Both bounds are read once, before any edit, and used as substring limits. An insert
        // replaces the selected range. Example: ".-.-" with 1..3 selected plus a dot gives "..-",
        // with the cursor at 2.
        int startSelection = morseCodeForConvert.getSelectionStart();
        int endSelection = morseCodeForConvert.getSelectionEnd();
        switch (v.getId()) {
            case R.id.btnBackConvertCodeToText2:
            case R.id.btnBackConvertCodeToText:

                // Back button will leave this activity and go to previous activity
                if (HelperManager.isCrazyTesterClickDetected()) return;

                // When an interstitial is shown for the back action, finishing is left to
                // takeoverADhiddenForActionID once the ad closes. Otherwise the activity finishes
                // at once.
                if(!CMSMain.showInterstitialForActionID(this,getString(R.string.cms_back))){
                    finish();
                }
                break;

            case R.id.btnHelpConvertCodeToText2:
            case R.id.btnHelpConvertCodeToText:

                // Go to morse code help activity
                if (HelperManager.isCrazyTesterClickDetected()) return;

                //Intent for morse code alphabet
                Intent morseCodeAlphabetActivity = new Intent(getApplicationContext(), MorseCodeAlphabetActivity.class);
                startActivity(morseCodeAlphabetActivity);
                break;

            case R.id.btnConvertConvertCodeToText2:
            case R.id.btnConvertConvertCodeToText:

                if (HelperManager.isCrazyTesterClickDetected()) return;

                // Start converting morse code to text
                convertCodeToText();
                break;

            // Tapping the field only records where the cursor is. The button cases re-read the
            // selection themselves anyway.
            case R.id.tvConvertMorseCodeToText:

                // If user select some part of text cursor will be placed
                cursorLastPosition = morseCodeForConvert.getSelectionStart();
                break;

            case R.id.btnDot2:
            case R.id.btnDot:

                //Remember last cursor position
                cursorLastPosition = morseCodeForConvert.getSelectionStart();

                //Value text from begin to start of cursor plus dot
                morseCodeText = morseCodeForConvert.getText().toString().substring(0, startSelection);
                morseCodeText += Constants.DOT_SYMBOLS;

                //Adding to text the rest of the text by adding dot to position of cursor
                morseCodeText += morseCodeForConvert.getText().toString().substring(endSelection);
                morseCodeForConvert.setText(morseCodeText);

                //Scroll to last line
                scrollView.fullScroll(View.FOCUS_DOWN);

                //Set cursor position one to right because one char is added
                cursorLastPosition++;
                morseCodeForConvert.setSelection(cursorLastPosition);
                break;

            case R.id.btnDash2:
            case R.id.btnDash:

                //Remember last cursor position
                cursorLastPosition = morseCodeForConvert.getSelectionStart();

                //Value text from begin to start of cursor plus dash
                morseCodeText = morseCodeForConvert.getText().toString().substring(0, startSelection);
                morseCodeText += Constants.DASH_SYMBOL;

                //Adding to text the rest of the text by adding dash to position of cursor
                morseCodeText += morseCodeForConvert.getText().toString().substring(endSelection);
                morseCodeForConvert.setText(morseCodeText);

                //Scroll to last line
                scrollView.fullScroll(View.FOCUS_DOWN);

                //Set cursor position one to right because one char is added
                cursorLastPosition++;
                morseCodeForConvert.setSelection(cursorLastPosition);
                break;

            case R.id.btnSpace2:
            case R.id.btnSpace:

                //Remember last cursor position
                cursorLastPosition = morseCodeForConvert.getSelectionStart();

                //Value text from begin to start of cursor plus space
                morseCodeText = morseCodeForConvert.getText().toString().substring(0, startSelection);
                morseCodeText += " ";

                //Adding to text the rest of the text by adding space to position of cursor
                morseCodeText += morseCodeForConvert.getText().toString().substring(endSelection);
                morseCodeForConvert.setText(morseCodeText);

                //Scroll to last line
                scrollView.fullScroll(View.FOCUS_DOWN);

                //Set cursor to next position right
                cursorLastPosition++;
                morseCodeForConvert.setSelection(cursorLastPosition);
                break;

            case R.id.btnSlash2:
            case R.id.btnSlash:

                //Remember last cursor position
                cursorLastPosition = morseCodeForConvert.getSelectionStart();

                //Value text from begin to start of cursor plus slash
                morseCodeText = morseCodeForConvert.getText().toString().substring(0, startSelection);
                morseCodeText += Constants.SLASH_SYMBOL;

                //Adding to text the rest of the text by adding slash to position of cursor
                morseCodeText += morseCodeForConvert.getText().toString().substring(endSelection);
                morseCodeForConvert.setText(morseCodeText);

                //Scroll to last line
                scrollView.fullScroll(View.FOCUS_DOWN);

                //Set cursor position one to right because one char is added
                cursorLastPosition++;
                morseCodeForConvert.setSelection(cursorLastPosition);
                break;

            case R.id.btnDel2:
            case R.id.btnDel:

                //If cursor is not at the begin of text
                cursorLastPosition = morseCodeForConvert.getSelectionStart();

                if (cursorLastPosition > 0) {
                    // This path ignores any selection: both halves are cut at the selection start.
                    // Example: ".-/" with the cursor at 2 becomes "./", with the cursor at 1. At
                    // position 0 nothing changes.
                    morseCodeText = morseCodeForConvert.getText().toString().substring(0, cursorLastPosition);

                    //Removing one char before cursor(now dot or dash)
                    morseCodeText = HelperManager.removeLastChar(morseCodeText);

                    //Adding all what is need to rest of text
                    morseCodeText += morseCodeForConvert.getText().toString().substring(cursorLastPosition);
                    morseCodeForConvert.setText(morseCodeText);

                    //Scroll to last line
                    scrollView.fullScroll(View.FOCUS_DOWN);

                    //Setting cursor to one position left
                    cursorLastPosition--;
                    morseCodeForConvert.setSelection(cursorLastPosition);
                }
                break;

            case R.id.btnEnter2:
            case R.id.btnEnter:

                //Remember last cursor position
                cursorLastPosition = morseCodeForConvert.getSelectionStart();

                //Value text from begin to start of cursor plus new line
                morseCodeText = morseCodeForConvert.getText().toString().substring(0, startSelection);
                morseCodeText += "\n";

                //Add the rest of the text after the new line
                morseCodeText += morseCodeForConvert.getText().toString().substring(endSelection);
                morseCodeForConvert.setText(morseCodeText);

                //Scroll to last line
                scrollView.fullScroll(View.FOCUS_DOWN);

                //Set cursor to next position right
                cursorLastPosition++;
                morseCodeForConvert.setSelection(cursorLastPosition);
                break;

            default:
                break;

        }
    }

    /**
     * This method call converting code to text method in HelperManager
     */
    private void convertCodeToText() {

        //Get morse code text from EditText
        String convertedMorse = morseCodeForConvert.getText().toString();

        //Set morse code to convert in String morseCodeText
        morseCodeText = convertedMorse;

        //If text is empty there is no point to convert text
        if (!convertedMorse.equals("")) {

            //Call HelperManager function for converting code to text
            convertedMorse = HelperManager.convertCodeToText(
                    convertedMorse, getApplicationContext(), Constants.MORSE_CODE_NULL);
            // This is the raw morse input. It goes out under "convertedText", while the decoded
            // result goes under "convertedMorse". The extra names are crossed relative to their
            // contents.
            String convertedText = morseCodeForConvert.getText().toString();

            //If morse code text doesn't exist in alphabet return error message
            if (convertedMorse.equals("")) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.txtConversionFailed), Toast.LENGTH_SHORT).show();
            }

            //Else intent to ConvertedTextActivity with morse code text
            else {
                //Set intent to ConvertedTextActivity and set values to show
                Intent convertedMorseIntent = new Intent(getApplicationContext(), ConvertedTextActivity.class);

                //By putting the value in intent let you show same value on other screen or activity
                convertedMorseIntent.putExtra("convertedText", convertedText);

                //By putting the value in intent let you show same value on other screen or activity
                convertedMorseIntent.putExtra("convertedMorse", convertedMorse);
                // false tells ConvertedTextActivity the result came from morse-to-text, not
                // text-to-morse.
                convertedMorseIntent.putExtra("isConvertedText", false);
                startActivity(convertedMorseIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // This path is the same as the back button: finish only if no interstitial was shown for
        // the back action.
        if(!CMSMain.showInterstitialForActionID(this,getString(R.string.cms_back))){
            finish();
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        // Only the banner action id is handled here. removeAllViews before addView keeps repeated
        // callbacks from stacking banners in the holder.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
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
        // The null check covers callbacks that arrive before initCMS has looked up the holder.
        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);
        }

    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);

        // Ends the activity after the back-action interstitial closes. This finish is the one
        // skipped in onClick and onBackPressed when an ad was shown.
        if(actionID.equalsIgnoreCase(getString(R.string.cms_back))){
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Forwards availability of the start interstitial to LoadingManager, which controls the
        // loading screen.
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
        // The loading screen is shown after a CMS restart only when the saved setting equals
        // "YES", ignoring case. Any other value counts as false.
        LoadingManager.getInstance().cmsStarted(this,getString(R.string.cms_start_interstitial), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }
}
