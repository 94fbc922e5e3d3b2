/*
 * Runs a timed Morse practice session in which the user translates between plain text and Morse
 * code for a set number of tasks. onCreate wires the views, builds the text watcher and an
 * off-screen chronometer, and reads the Morse type and level from the intent; the first task is
 * posted to run after onCreate returns. Each task picks a string, and setLevel randomly shows it
 * either as text, answered in Morse on the custom keyboard, or as Morse, answered in text on the
 * system keyboard. The custom keyboard's visibility is the shared mode flag that checking, hints
 * and the watcher all read to decide which form is the expected answer. Each answer is checked by
 * the Done button, or at beginner level as it is typed; correctGuess then advances the progress
 * bar and loads the next task or opens the finish screen with score and time.
 */
package com.dorderen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.LoadingManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.helpers.SoftKeyboardStateWatcher;
import com.dorderen.models.Symbol;
import com.dorderen.parsers.XmlParser;
import com.dorderen.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

public class PracticeMorseCodeActivity extends CMSActivity implements View.OnClickListener, LoadingManager.LoadingManagerInterface, View.OnTouchListener {

    /**
     * Chronometer ticks switch its display format once elapsed time passes one hour and again past
     * ten hours.
     */
    private static final long HOUR_IN_MILLISECONDS = 3600000L;

    /**
     * Last wrong text typed at beginner level; the watcher skips checking the same text again, so
     * a repeated wrong answer does not trigger notCorrectGuess twice.
     */
    private String lastCharacter = "";
    /**
     * Fraction of the layout height taken by the system keyboard, set in onSoftKeyboardOpened; it
     * stays 0 until the keyboard first opens. Below 0.5 the cursor is put at the start of the
     * input, otherwise at the end.
     */
    private float keyboardHeight = 0f;
    /**
     * Completed tasks; the ratio to numberOfTasks drives the progress guideline, and reaching
     * numberOfTasks ends the session.
     */
    private int numberOfPassedTasks = 0;
    private int numberOfTasks = 10; // DEFUALT
    /**
     * Tracks whether textWatcher is attached, so enable and disable add or remove it at most once.
     */
    private boolean textWatcherEnabled = false;
    /**
     * True while the current task has had no failed check; setLevel resets it per task, and
     * correctGuess only counts the task toward correctAnswers if it is still true.
     */
    private boolean correctAnswer = true;
    private int correctAnswers = 0;
    /**
     * Chronometer offset kept across pauses. stopTimer stores base minus now, a negative elapsed
     * time, and startTimer sets base to now plus it; for example, stopping after 30000 ms stores
     * -30000 and resuming shows 00:30 again.
     */
    private long time = 0;
    private boolean keyboardIsOpen = false;
    private int cursorLastPosition = 0;
    /**
     * Makes the first showSoftKeyboard call a no-op, so the system keyboard does not pop up while
     * the first task is being set.
     */
    private boolean isActivityStarted = true;

    private TextWatcher textWatcher;
    private ConstraintLayout keyboard;

    private EditText etTextToCheck;
    private int morseType;
    private int levelChosen;

    /**
     * Indices into listOfStringsToGuess already used, for intermediate and advanced levels only;
     * loaded from preferences as JSON when the first task is set and saved again in onStop.
     */
    private ArrayList<Integer> listOfBeenStringsToGuess; // ovo ide aparetna u share preferences
    private ArrayList<String> listOfStringsToGuess;

    private ScrollView scrollViewTextToCheck;
    private TextView tvTextToGuess;
    private ImageView btnDone;
    private ImageView btnHint;
    private Chronometer practiceTimer;

    /**
     * Guards stopTimer so a second stop without a start cannot overwrite the stored offset.
     */
    private boolean isTimerStarted;
    private RelativeLayout rlAdViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.practice_morse_code);

        // Overwrites the field's default with the task count from settings.
        numberOfTasks = SettingsManager.getInstance(getApplicationContext()).getInt(Constants.NUMBER_OF_TASK_IN_PRACTICE_SCREEN_NAME);

        setButtonsClickListener();

        // The watcher is built before the level check below, so enableTextWatcher never attaches a
        // null watcher.
        initTextWatcher();

        setupChronometer();

        // Without these extras both stay 0 and the level checks below compare against 0.
        if (getIntent().hasExtra("morseType")) {
            morseType = getIntent().getExtras().getInt("morseType");
            levelChosen = getIntent().getExtras().getInt("levelChosen");
        }

        // At beginner level the watcher stays attached for the whole session and checks each typed
        // character; other levels attach it only after a failed Done check.
        if (levelChosen == Constants.BEGINNER_LEVEL) {
            enableTextWatcher();
        }

        onKeyboardShowHideListener();

        initCMS();

        // The system keyboard starts hidden; it opens later only through showSoftKeyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initCMS() {
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);
    }

    /**
     * Runs once, from the post in setButtonsClickListener. It picks the first string for the
     * level, then setLevel chooses how it is shown and the chronometer starts.
     */
    private void setLevelFirstTime() {

        if (levelChosen == Constants.BEGINNER_LEVEL) {

            String stringToGuess = getBeginnerStringToGuess();
            tvTextToGuess.setText(stringToGuess);

        } else if (levelChosen == Constants.INTERMEDIATE_LEVEL) {

            XmlParser xmlParser = new XmlParser(Constants.XML_WORDS_ROOT_TAG_NAME, Constants.XML_WORDS_CHILD_TAG_NAME);
            xmlParser.parseXML(getApplicationContext(), Constants.XML_WORDS_NAME);
            listOfStringsToGuess = xmlParser.getListOfString();

            Gson gson = new Gson();

            // A missing preference falls back to "[]", which Gson turns into an empty list, so
            // every word is available.
            listOfBeenStringsToGuess =
                    gson.fromJson(PreferencesManager.getInstance(getApplicationContext())
                                    .getStringValue(Constants.NAME_OF_LIST_BEEN_WORDS, "[]"),
                            new TypeToken<ArrayList<Integer>>() {
                            }.getType());

            // getStringToGuess needs both lists set above and records the chosen index.
            String stringToGuess = getStringToGuess();
            tvTextToGuess.setText(stringToGuess);

        } else if (levelChosen == Constants.ADVANCED_LEVEL) {

            XmlParser xmlParser = new XmlParser(Constants.XML_SENTENCES_ROOT_TAG_NAME, Constants.XML_SENTENCES_CHILD_TAG_NAME);
            xmlParser.parseXML(getApplicationContext(), Constants.XML_SENTENCES_NAME);
            listOfStringsToGuess = xmlParser.getListOfString();

            Gson gson = new Gson();

            // Same as the words branch, but with the sentences list and its own preference key.
            listOfBeenStringsToGuess =
                    gson.fromJson(PreferencesManager.getInstance(getApplicationContext())
                                    .getStringValue(Constants.NAME_OF_LIST_BEEN_SENTENCES, "[]"),
                            new TypeToken<ArrayList<Integer>>() {
                            }.getType());

            String stringToGuess = getStringToGuess();
            tvTextToGuess.setText(stringToGuess);
        }

        setLevel();
        startTimer();
    }

    private void setButtonsClickListener() {
        ImageView btnBack = findViewById(R.id.btnBackPracticeScreen);
        btnBack.setOnClickListener(this);

        btnDone = findViewById(R.id.btnDonePracticeScreen);
        btnDone.setOnClickListener(this);

        btnHint = findViewById(R.id.btnHintPracticeScreen);
        btnHint.setOnClickListener(this);

        tvTextToGuess = findViewById(R.id.tvTextToGuessPracticeScreen);
        tvTextToGuess.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_COLOR_TEXT_TO_GUESS_NAME));

        tvTextToGuess.setMovementMethod(new ScrollingMovementMethod());

        etTextToCheck = findViewById(R.id.etTextToCheckPracticeScreen);
        etTextToCheck.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_COLOR_TEXT_TO_CHECK_NAME));
        // At beginner level setLevel later replaces this filter array with a length filter.
        etTextToCheck.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Deferred because this method runs before onCreate reads morseType and levelChosen from
        // the intent; the posted runnable runs after onCreate returns, so the first task sees the
        // chosen level.
        etTextToCheck.post(new Runnable() {
            public void run() {
                setLevelFirstTime();
            }
        });

        CardView cvTopTextView = findViewById(R.id.cvTopTextViewPracticeScreen);
        cvTopTextView.setCardBackgroundColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_TOP_TEXT_VIEW_BACKGROUND_COLOR_NAME));

        CardView cvBottomTextView = findViewById(R.id.cvBottomTextViewPracticeScreen);
        cvBottomTextView.setCardBackgroundColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_BOTTOM_TEXT_VIEW_BACKGROUND_COLOR_NAME));

        etTextToCheck.setOnClickListener(this);

        keyboard = findViewById(R.id.keyboardPracticeScreen);

        ImageView btnDot = findViewById(R.id.btnDotPracticeScreen);
        btnDot.setOnClickListener(this);

        ImageView btnDash = findViewById(R.id.btnDashPracticeScreen);
        btnDash.setOnClickListener(this);

        ImageView btnSpace = findViewById(R.id.btnSpacePracticeScreen);
        btnSpace.setOnClickListener(this);

        ImageView btnSlash = findViewById(R.id.btnSlashPracticeScreen);
        btnSlash.setOnClickListener(this);

        ImageView btnDel = findViewById(R.id.btnBackspacePracticeScreen);
        // Backspace uses a touch listener rather than a click listener, so holding it down repeats
        // deletion through deleteChar's timer.
        btnDel.setOnTouchListener(this);

        ImageView btnEnter = findViewById(R.id.btnEnterPracticeScreen);
        btnEnter.setOnClickListener(this);

        AutofitTextView tvBack = findViewById(R.id.tvBackPracticeScreen);
        tvBack.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_BACK_TEXT_COLOR_NAME));

        AutofitTextView tvHint = findViewById(R.id.tvHintPracticeScreen);
        tvHint.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_HINT_TEXT_COLOR_NAME));

        scrollViewTextToCheck = findViewById(R.id.scrollViewTextToCheck);

        setScrollViewHolderClickKeyboardUp();
    }

    private void setScrollViewHolderClickKeyboardUp() {

        // A tap shorter than 150 ms on the input's scroll area opens the system keyboard, but only
        // in text-answer mode when the custom keyboard is hidden.
        scrollViewTextToCheck.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                long duration = event.getEventTime() - event.getDownTime();

                if (event.getAction() == MotionEvent.ACTION_UP && duration < 150) {
                    if (keyboard.getVisibility() != View.VISIBLE) {
                        showSoftKeyboard(etTextToCheck);
                    }
                }

                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });
    }

    /**
     * Before showing the keyboard, the cursor is placed by keyboardHeight and the input is made
     * focusable and focused.
     */
    private void showSoftKeyboard(EditText editText) {

        if (isActivityStarted) {
            isActivityStarted = false;
        } else {

            // A low keyboard leaves room to show the start of the text; a keyboard over half the
            // screen puts the cursor at the end, where typing happens.
            if (keyboardHeight < 0.5f) {
                etTextToCheck.setSelection(0);
            } else {
                etTextToCheck.setSelection(etTextToCheck.getText().length());
            }

            etTextToCheck.setFocusable(true);
            etTextToCheck.setFocusableInTouchMode(true);
            etTextToCheck.requestFocus();

            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // keyboardIsOpen is set here and again by the keyboard state listener, and onClick
                // reads it to decide whether a tap opens or closes the keyboard.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                keyboardIsOpen = true;
            }
        }
    }

    private void hideSoftKeyboard(EditText editText) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            keyboardIsOpen = false;
        }
    }

    /**
     * Repeat-delete timer for a held backspace; a new one is made on each press and cancelled on
     * release in onTouch.
     */
    CountDownTimer mTimer;

    /**
     * The first tick comes right after start, so one character is deleted on press and one more
     * every 200 ms while held. The span of 9999999 ms is about 2.8 hours, so the timer in practice
     * ends only through cancel.
     */
    private void deleteChar() {

        stopHintAnimation();

        mTimer = new CountDownTimer(9999999, 200) {
            @Override
            public void onTick(long millisUntilFinished) {

                cursorLastPosition = etTextToCheck.getSelectionStart();

                int startSelection = etTextToCheck.getSelectionStart();
                int endSelection = etTextToCheck.getSelectionEnd();

                // Deletes only if the caret is past the start or a selection exists. With a
                // selection, just the selected range is removed; with a caret, the character
                // before it is removed. For example, ".-." with the caret at 2 gives prefix ".-",
                // trimmed to ".", plus "." = "..", and the caret moves to 1.
                if (cursorLastPosition > 0 || endSelection > 0) {

                    String morseCodeText = etTextToCheck.getText().toString().substring(0, startSelection);

                    if (startSelection == endSelection) {
                        morseCodeText = HelperManager.removeLastChar(morseCodeText);
                    }

                    morseCodeText = morseCodeText + etTextToCheck.getText().toString().substring(endSelection);

                    etTextToCheck.setText(morseCodeText);
                    // Keeps the end of the input in view after the text is replaced.
                    scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN);

                    if (startSelection == endSelection) {
                        cursorLastPosition--;
                    }
                    // setText resets the cursor, so the computed position is restored here.
                    etTextToCheck.setSelection(cursorLastPosition);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        mTimer.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only the backspace button is registered with this listener, in setButtonsClickListener.
        int eId = view.getId();

        switch (eId) {

            case R.id.btnBackspacePracticeScreen:

                switch (event.getAction()) {
                    // Starts repeat deletion; ACTION_UP or ACTION_CANCEL stops it, so a finger
                    // dragged off the button does not leave the timer running.
                    case MotionEvent.ACTION_DOWN: //start action

                        deleteChar();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: //end action
                        mTimer.cancel();
                        break;
                }
                // Consuming the touch means backspace is driven only by ACTION_DOWN and
                // ACTION_UP (or ACTION_CANCEL) here.
                return true;//click event has been handled.
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        int eId = view.getId();

        // The selection is read once before the switch. Each insert case below splices its symbol
        // over the range [start, end) and puts the caret one past the start; for example, "--"
        // with the caret at 1 and a dot becomes "-.-" with the caret at 2.
        int startSelection = etTextToCheck.getSelectionStart();
        int endSelection = etTextToCheck.getSelectionEnd();
        String morseCodeText;

        switch (eId) {
            case R.id.btnBackPracticeScreen:
                // The action runs only when isCrazyTesterClickDetected returns false. If an
                // interstitial is shown, finishing is left to takeoverADhiddenForActionID;
                // otherwise the activity finishes at once.
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back)))
                        this.finish();
                }
                break;
            case R.id.btnHintPracticeScreen:
                // Reveals one more correct character, then stops the blinking that prompts the
                // user to use a hint.
                useHint();
                stopHintAnimation();
                scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN);
                break;
            case R.id.etTextToCheckPracticeScreen:

                if (!HelperManager.isCrazyTesterClickDetected()) {

                    // Resets the input colour, which a wrong beginner answer may have turned red.
                    etTextToCheck.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_COLOR_TEXT_TO_CHECK_NAME));

                    stopHintAnimation();

                    // Opens the system keyboard only in text-answer mode when it is closed; any
                    // other tap closes it.
                    if (!keyboardIsOpen && keyboard.getVisibility() == View.INVISIBLE) {

                        if (keyboardHeight < 0.5f) {
                            etTextToCheck.setSelection(0);
                        } else {
                            etTextToCheck.setSelection(etTextToCheck.getText().length());
                        }
                        showSoftKeyboard(etTextToCheck);
                    } else {
                        hideSoftKeyboard(etTextToCheck);
                    }
                }

                break;
            case R.id.btnDonePracticeScreen:

                if (!HelperManager.isCrazyTesterClickDetected()) {

                    // A failed check leaves red marks in the input and sets correctAnswer false.
                    checkIsStringCorrect();

                    if (!correctAnswer) {
                        // Outside beginner level in text-answer mode, the watcher is attached so
                        // the next edit strips the red spans; afterTextChanged then detaches it
                        // again.
                        if (levelChosen != Constants.BEGINNER_LEVEL && keyboard.getVisibility() == View.INVISIBLE) {
                            enableTextWatcher();
                        }
                    }
                }
                break;
            case R.id.btnDotPracticeScreen:

                cursorLastPosition = etTextToCheck.getSelectionStart();

                morseCodeText = etTextToCheck.getText().toString().substring(0, startSelection);

                morseCodeText += Constants.DOT_SYMBOLS; // Ovo dodaje simbol na udaljenost

                morseCodeText += etTextToCheck.getText().toString().substring(endSelection);

                etTextToCheck.setText(morseCodeText);
                stopHintAnimation();
                scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN);

                cursorLastPosition++;
                etTextToCheck.setSelection(cursorLastPosition);

                break;
            case R.id.btnDashPracticeScreen:

                cursorLastPosition = etTextToCheck.getSelectionStart();

                morseCodeText = etTextToCheck.getText().toString().substring(0, startSelection);

                morseCodeText += Constants.DASH_SYMBOL; // Ovo dodaje simbol na udaljenost

                morseCodeText += etTextToCheck.getText().toString().substring(endSelection);

                etTextToCheck.setText(morseCodeText);
                stopHintAnimation();
                scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN);

                cursorLastPosition++;
                etTextToCheck.setSelection(cursorLastPosition);

                break;
            case R.id.btnSpacePracticeScreen:

                cursorLastPosition = etTextToCheck.getSelectionStart();

                morseCodeText = etTextToCheck.getText().toString().substring(0, startSelection);

                morseCodeText += " ";

                morseCodeText += etTextToCheck.getText().toString().substring(endSelection);

                etTextToCheck.setText(morseCodeText);
                stopHintAnimation();
                scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN);

                cursorLastPosition++;
                etTextToCheck.setSelection(cursorLastPosition);

                break;
            case R.id.btnSlashPracticeScreen:

                cursorLastPosition = etTextToCheck.getSelectionStart();

                morseCodeText = etTextToCheck.getText().toString().substring(0, startSelection);

                morseCodeText += Constants.SLASH_SYMBOL;

                morseCodeText += etTextToCheck.getText().toString().substring(endSelection);

                etTextToCheck.setText(morseCodeText);
                stopHintAnimation();
                scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN);

                cursorLastPosition++;
                etTextToCheck.setSelection(cursorLastPosition);

                break;
            // Same splice as deleteChar, for a single delete.
            case R.id.btnBackspacePracticeScreen:

                cursorLastPosition = etTextToCheck.getSelectionStart();

                if (cursorLastPosition > 0 || endSelection > 0) {

                    morseCodeText = etTextToCheck.getText().toString().substring(0, startSelection);

                    if (startSelection == endSelection) {
                        morseCodeText = HelperManager.removeLastChar(morseCodeText);
                    }

                    morseCodeText = morseCodeText + etTextToCheck.getText().toString().substring(endSelection);

                    etTextToCheck.setText(morseCodeText);
                    stopHintAnimation();
                    scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN );

                    if (startSelection == endSelection) {
                        cursorLastPosition--;
                    }
                    etTextToCheck.setSelection(cursorLastPosition);
                }
                break;
            case R.id.btnEnterPracticeScreen:

                cursorLastPosition = etTextToCheck.getSelectionStart();

                morseCodeText = etTextToCheck.getText().toString().substring(0, startSelection);

                // Inserts a line break at the caret, like the other symbol keys.
                morseCodeText += "\n";

                morseCodeText += etTextToCheck.getText().toString().substring(endSelection);

                etTextToCheck.setText(morseCodeText);
                stopHintAnimation();
                scrollViewTextToCheck.fullScroll(View.FOCUS_DOWN);

                cursorLastPosition++;
                etTextToCheck.setSelection(cursorLastPosition);

                break;
        }
    }

    private void initTextWatcher() {

        // Watcher callbacks do one of two jobs by level: live checking at beginner level, or a
        // one-shot span reset at other levels, both only in text-answer mode.
        textWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // In this mode setLevel limits beginner input to one character, and the expected
                // answer is the decoded text of the Morse shown above.
                if (levelChosen == Constants.BEGINNER_LEVEL && keyboard.getVisibility() == View.INVISIBLE) {

                    // only check when the entered text differs from the last wrong answer
                    if (count > 0 && !lastCharacter.equalsIgnoreCase(s.toString())) {

                        String textToGuess = HelperManager.convertCodeToText(tvTextToGuess.getText().toString(), getApplicationContext(), morseType);

                        // Case is ignored, so a lowercase letter matches the uppercase form.
                        if (textToGuess.equalsIgnoreCase(s.toString())) {

                            lastCharacter = "";
                            correctGuess();

                        } else {

                            lastCharacter = s.toString();
                            notCorrectGuess();

                            // notCorrectGuess sets the default colour first, so red is applied
                            // after it.
                            etTextToCheck.setTextColor(Color.RED);

                        }

                    } else if (count == 0) {

                        etTextToCheck.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_COLOR_TEXT_TO_CHECK_NAME));
                        if (btnHint.getAnimation() != null) {
                            btnHint.getAnimation().cancel();
                            btnHint.clearAnimation();
                        }

                    } else {

                        etTextToCheck.setTextColor(Color.RED);

                    }

                }

            }

            public void afterTextChanged(Editable s) {

                // Detaches itself first because the setText below would call this watcher again
                // and loop. Re-setting the plain string drops the red ForegroundColorSpans left by
                // checkIsStringCorrect, and the cursor is restored afterward.
                if (levelChosen != Constants.BEGINNER_LEVEL && keyboard.getVisibility() == View.INVISIBLE) {

                    disableTextWatcher();

                    cursorLastPosition = etTextToCheck.getSelectionStart();
                    etTextToCheck.setText(etTextToCheck.getText().toString());
                    etTextToCheck.setSelection(cursorLastPosition);
                    stopHintAnimation();
                }
            }
        };
    }

    /**
     * Cancels the infinite fade started by setAnimationFade; getAnimation returns null when none
     * is running.
     */
    private void stopHintAnimation() {
        if (btnHint.getAnimation() != null) {
            btnHint.getAnimation().cancel();
            btnHint.clearAnimation();
        }
    }

    public void enableTextWatcher() {

        if (!textWatcherEnabled) {
            etTextToCheck.addTextChangedListener(textWatcher);
        }

        textWatcherEnabled = true;
    }

    public void disableTextWatcher() {

        if ((textWatcherEnabled)) {
            etTextToCheck.removeTextChangedListener(textWatcher);
        }

        textWatcherEnabled = false;
    }

    /**
     * A visible custom keyboard marks Morse-answer mode, which checking, hints and the watcher all
     * test.
     */
    private void showKeyboard() {

        etTextToCheck.setFocusable(true);
        etTextToCheck.setCursorVisible(true);
        etTextToCheck.setClickable(false);
        etTextToCheck.setTextIsSelectable(true);

        keyboard.setVisibility(View.VISIBLE);
    }

    /**
     * An invisible custom keyboard marks text-answer mode; the input is made tappable again so
     * onClick can open the system keyboard.
     */
    private void hideKeyboard() {

        etTextToCheck.setTextIsSelectable(true);
        etTextToCheck.setEnabled(true);
        etTextToCheck.setClickable(true);
        etTextToCheck.setFocusable(true);
        etTextToCheck.setFocusableInTouchMode(true);

        keyboard.setVisibility(View.INVISIBLE);
    }

    private void setLevel() {

        // Each task starts counted as correct until a check fails.
        correctAnswer = true;

        // Picks 0 or 1 with equal chance. 1 shows the string as Morse and expects text; 0 shows
        // plain text and expects Morse on the custom keyboard.
        int setMorseCode = new Random().nextInt(2);

        String guessString = tvTextToGuess.getText().toString();
        String whatToGuess;

        if (setMorseCode == 1) { // MORSE_CODE_VIEW

            hideKeyboard();

            whatToGuess = HelperManager.convertTextToCode(guessString, getApplicationContext(), morseType);

            // In Morse view a beginner types one character that the watcher checks right away, so
            // Done is hidden; in text view up to 15 Morse symbols are allowed and Done submits
            // them.
            if (levelChosen == Constants.BEGINNER_LEVEL) {
                etTextToCheck.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                btnDone.setVisibility(View.INVISIBLE);
            }

            // At session start this is the ignored first call, so the keyboard stays closed until
            // the user taps.
            showSoftKeyboard(etTextToCheck);

            // The Morse side always gets the 20sp size and the text side 16sp; the two branches
            // swap which view is which.
            tvTextToGuess.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize20sp));
            etTextToCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize16sp));

        } else { // ORIGINAL_STRING_VIEW

            showKeyboard();
            whatToGuess = guessString;

            if (levelChosen == Constants.BEGINNER_LEVEL) {
                etTextToCheck.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                btnDone.setVisibility(View.VISIBLE);
            }

            tvTextToGuess.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize16sp));
            etTextToCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize20sp));
        }

        tvTextToGuess.setText(whatToGuess);

        tvTextToGuess.scrollTo(0, 0); // ukoliko setira bilo sta on ostane na dole drugi put pa moram da skrolujem na vrh
    }

    /**
     * Picks a uniformly random alphabet symbol and returns its plain value; repeats are allowed.
     * An empty symbol list would make nextInt throw IllegalArgumentException.
     */
    private String getBeginnerStringToGuess() {

        ArrayList<Symbol> arrayListOfSymbols = HelperManager.getAlphabetListOfSymbolsFromXml(morseType, getApplicationContext());

        int maxNumberOfSymbols = arrayListOfSymbols.size();

        Random random = new Random();
        int randSymbolIndex = random.nextInt(maxNumberOfSymbols);

        return arrayListOfSymbols.get(randSymbolIndex).getOriginalValue();
    }

    /**
     * Builds the expected answer in the form the user must type, then compares it with the input
     * one character at a time, ignoring case, up to the shorter length.
     */
    private void checkIsStringCorrect() {

        String textToCheck = etTextToCheck.getText().toString();
        String textToGuess;

        if (keyboard.getVisibility() == View.VISIBLE) {
            textToGuess = HelperManager.convertTextToCode(tvTextToGuess.getText().toString(), getApplicationContext(), morseType);
        } else {
            textToGuess = HelperManager.convertCodeToText(tvTextToGuess.getText().toString(), getApplicationContext(), morseType);
        }

        boolean textIsCorrect = true;
        int i = 0;

        for (; i < textToGuess.length() && i < textToCheck.length(); i++) {

            // On the first mismatch at index i, the user's correct prefix is kept and the rest of
            // the solution is appended in red. For example, expected "ABC" and typed "AXC" gives
            // "A" + "BC", red from index 1, and the hint button starts blinking.
            if (!(String.valueOf(textToGuess.charAt(i)).equalsIgnoreCase(String.valueOf(textToCheck.charAt(i))))) {

                String solution = getSolution();
                textToCheck = textToCheck.substring(0, i) + solution.substring(i, solution.length());

                Spannable WordToSpan = new SpannableString(textToCheck);
                WordToSpan.setSpan(new ForegroundColorSpan(Color.RED), i, textToCheck.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                etTextToCheck.setText(WordToSpan);

                setAnimationFade(btnHint);

                textIsCorrect = false;

                break;
            }
        }

        // Within a task correctAnswer can only go from true to false, so one failed check keeps
        // the task out of the score even after it is later solved.
        if (correctAnswer) {
            correctAnswer = textIsCorrect;
        }

        // Solved only when every character matches and the lengths are equal.
        if (textIsCorrect && textToGuess.length() == textToCheck.length()) {

            correctGuess();

        } else if (textIsCorrect) {

            // Every compared character matched but the length differs, so the task still counts as
            // missed.
            correctAnswer = false;

            // A correct but short answer gets the missing tail appended in red; for example,
            // expected "ABC" and typed "AB" gives "ABC", red from index 2.
            if (textToGuess.length() > textToCheck.length()) {

                if (textIsCorrect) {

                    String solution = getSolution();

                    int startRedColorIndex = textToCheck.length();

                    textToCheck = textToCheck + solution.substring(startRedColorIndex, solution.length());

                    Spannable WordToSpan = new SpannableString(textToCheck);
                    WordToSpan.setSpan(new ForegroundColorSpan(Color.RED), startRedColorIndex, textToCheck.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    etTextToCheck.setText(WordToSpan);

                    setAnimationFade(btnHint);
                }

            } else if (textToGuess.length() < textToCheck.length()) {

                // An answer that is too long is replaced by the solution without red marking.
                String solution = getSolution();

                etTextToCheck.setText(solution);

            } else {

                String solution = getSolution();
                Spannable WordToSpan = new SpannableString(solution);
                WordToSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, solution.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                etTextToCheck.setText(WordToSpan);

                setAnimationFade(btnHint);

                setAnimationFade(btnHint);
            }

        }

    }

    private void correctGuess() {

        // Counts toward the score only if no check failed on this task; numberOfPassedTasks counts
        // every finished task.
        if (correctAnswer) {
            ++correctAnswers;
        }

        ++numberOfPassedTasks;

        etTextToCheck.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_COLOR_TEXT_TO_CHECK_NAME));

        if (btnHint.getAnimation() != null) {
            btnHint.getAnimation().cancel();
            btnHint.clearAnimation();
        }

        // Hint and input stay disabled during the 500 ms pause, so the solved task cannot be
        // edited or hinted before it is replaced.
        btnHint.setEnabled(false);
        etTextToCheck.setEnabled(false);

        // Because the span is shorter than the interval, only onFinish matters; it runs once after
        // about 500 ms.
        new CountDownTimer(500, 1000) {

            public void onFinish() {

                btnHint.setEnabled(true);
                etTextToCheck.setEnabled(true);

                // The bar moves before the branch, so the last task still shows it full.
                moveLoadingBar();

                if (numberOfPassedTasks < numberOfTasks) {

                    // Clearing first means setLevel reads only the new string; at beginner level
                    // this fires the watcher with count 0, which resets the colour.
                    etTextToCheck.setText("");

                    if (levelChosen == Constants.BEGINNER_LEVEL) {

                        String stringToGuess = getBeginnerStringToGuess();
                        tvTextToGuess.setText(stringToGuess);

                    } else {
                        String stringToGuess = getStringToGuess();
                        tvTextToGuess.setText(stringToGuess);
                    }

                    setLevel();

                } else {

                    // The session ends. The timer stops and the watcher is detached. If an
                    // interstitial is shown, takeoverADhiddenForActionID opens the finish screen
                    // with the same extras.
                    stopTimer();

                    disableTextWatcher();

                    if (!CMSMain.showInterstitialForActionID(PracticeMorseCodeActivity.this, getString(R.string.cms_finish))) {

                        Intent finishScreen = new Intent(getApplicationContext(), FinishActivity.class);
                        finishScreen.putExtra("score", String.valueOf(correctAnswers));
                        // The time sent is chronometer elapsed time, formatted by HelperManager.
                        finishScreen.putExtra("time", HelperManager.getRemainingTimeTxt(SystemClock.elapsedRealtime() - practiceTimer.getBase()));
                        finishScreen.putExtra("tasks", String.valueOf(numberOfTasks));
                        finishScreen.putExtra("morseType", morseType);
                        finishScreen.putExtra("levelChosen", levelChosen);

                        startActivity(finishScreen);
                        finish();
                    }
                }
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    /**
     * Moves the guideline that marks the right edge of the filled progress bar.
     */
    private void moveLoadingBar() {

        Guideline guidelineLeft = findViewById(R.id.rightOfFullLoading);
        ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();

        // The cast makes this a float division; for example, 3 of 10 tasks gives 0.3, where
        // integer division would give 0.
        paramsB.guidePercent = (float) numberOfPassedTasks / numberOfTasks; //  0= left 1=right

        guidelineLeft.setLayoutParams(paramsB);
    }

    private void notCorrectGuess() {

        // The task can no longer count toward the score; the caller sets the red colour after
        // this.
        correctAnswer = false;

        etTextToCheck.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.PRACTICE_SCREEN_COLOR_TEXT_TO_CHECK_NAME));
        setAnimationFade(btnHint);
    }

    /**
     * Blinks a view between 20% and full opacity, one second each way, until stopHintAnimation or
     * correctGuess cancels it.
     */
    private void setAnimationFade(View view) {

        AlphaAnimation animation1 = new AlphaAnimation(0.2f, 1.0f);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(Animation.INFINITE);
        animation1.setDuration(1000);
        animation1.setFillAfter(true);
        view.startAnimation(animation1);
    }

    /**
     * Only intermediate and advanced levels persist their used indices; beginner writes nothing.
     */
    private void saveListOfBeenStrings() {
        Gson gson = new Gson();
        String gsonObject = gson.toJson(listOfBeenStringsToGuess);

        if (levelChosen == Constants.INTERMEDIATE_LEVEL) {
            PreferencesManager.getInstance(getApplicationContext()).setStringValue(Constants.NAME_OF_LIST_BEEN_WORDS, gsonObject);
        } else if (levelChosen == Constants.ADVANCED_LEVEL) {
            PreferencesManager.getInstance(getApplicationContext()).setStringValue(Constants.NAME_OF_LIST_BEEN_SENTENCES, gsonObject);
        }
    }

    /**
     * Retries random indices until one is not in the used list, then records it. Once every index
     * has been used the list is cleared, so all entries become available again, and the one just
     * chosen may come up next. For example, with 3 entries and used [0, 2], picking 1 fills the
     * list and clears it. An empty string list would make nextInt throw.
     */
    private String getStringToGuess() {

        String stringToGuess;

        Random random = new Random();
        int randIndex = 0;

        boolean found = false;

        while (!found) {

            randIndex = random.nextInt(listOfStringsToGuess.size());

            if (!listOfBeenStringsToGuess.contains(randIndex)) { // all possible numbers so far
                found = true;
            }
        }

        listOfBeenStringsToGuess.add(randIndex);

        if (listOfBeenStringsToGuess.size() == listOfStringsToGuess.size()) {
            listOfBeenStringsToGuess.clear();
        }

        stringToGuess = listOfStringsToGuess.get(randIndex);

        return stringToGuess;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saving here means the next session skips strings already shown, even if the activity is
        // not finished.
        saveListOfBeenStrings();

        hideSoftKeyboard(etTextToCheck);
    }

    @Override
    public void onPause() {
        super.onPause();

        hideSoftKeyboard(etTextToCheck);

        // Pausing stores the elapsed offset in time, and onResume continues from it.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * Gives one character of help. It walks the expected answer to the first index where the input
     * differs or ends, cuts the input there and adds the correct character, dropping anything
     * after it. For example, expected "ABC" with input "AXC" gives "AB", and input "AB" gives
     * "ABC"; input equal to the answer is left unchanged.
     */
    private void useHint() {

        String textToCheck = etTextToCheck.getText().toString();
        String textToGuess;
        int i;

        if (keyboard.getVisibility() == View.VISIBLE) {
            textToGuess = HelperManager.convertTextToCode(tvTextToGuess.getText().toString(), getApplicationContext(), morseType);
        } else {
            textToGuess = HelperManager.convertCodeToText(tvTextToGuess.getText().toString(), getApplicationContext(), morseType);
        }

        for (i = 0; i < textToGuess.length(); i++) {

            if (i >= textToCheck.length()) {

                textToCheck += String.valueOf(textToGuess.charAt(i));
                break;
            } else {

                if (!(String.valueOf(textToGuess.charAt(i)).equalsIgnoreCase(String.valueOf(textToCheck.charAt(i))))) {

                    textToCheck = textToCheck.substring(0, i);
                    textToCheck = textToCheck + String.valueOf(textToGuess.charAt(i));
                    break;
                }
            }

        }

        // entered text is longer than the solution but otherwise correct
        if (i == textToGuess.length() && textToGuess.length() < textToCheck.length()) {
            textToCheck = textToGuess;
        }

        etTextToCheck.setText(textToCheck);

        // The cursor goes to the end so the user can continue after the revealed character.
        etTextToCheck.setSelection(etTextToCheck.getText().length());
    }

    /**
     * The expected answer in the form the user types: Morse when the custom keyboard is visible,
     * plain text otherwise. Checking and hints compute it the same way.
     */
    private String getSolution() {

        String textToGuess;

        if (keyboard.getVisibility() == View.VISIBLE) {
            textToGuess = HelperManager.convertTextToCode(tvTextToGuess.getText().toString(), getApplicationContext(), morseType);
        } else {
            textToGuess = HelperManager.convertCodeToText(tvTextToGuess.getText().toString(), getApplicationContext(), morseType);
        }

        return textToGuess;
    }

    private void setupChronometer() {

        // This chronometer is never added to the layout; it is used only to measure session time
        // through its base.
        practiceTimer = new Chronometer(getApplicationContext());
        // Chronometer's own text is MM:SS under an hour, so "00:%s" pads it to a fixed HH:MM:SS.
        // Past one hour its own text is H:MM:SS, so one zero is added, and past ten hours the
        // format is removed.
        practiceTimer.setFormat("00:%s");
        practiceTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            public void onChronometerTick(Chronometer chronometer) {

                long elapsedTime = SystemClock.elapsedRealtime() - practiceTimer.getBase();

                if (elapsedTime > HOUR_IN_MILLISECONDS && elapsedTime <= (10 * HOUR_IN_MILLISECONDS)) {
                    practiceTimer.setFormat("0%s");
                } else if (elapsedTime > (10 * HOUR_IN_MILLISECONDS)) {
                    practiceTimer.setFormat(null);
                }
            }
        });
    }

    private void startTimer() {

        isTimerStarted = true;

        // With time at 0 this starts from zero; after stopTimer, the negative offset restores the
        // elapsed time.
        practiceTimer.setBase(SystemClock.elapsedRealtime() + time);
        practiceTimer.start();
    }

    private void stopTimer() {

        // Both onPause and cmsStarted stop the timer; the guard keeps a second stop from replacing
        // the saved offset with one measured from an already stopped base.
        if (isTimerStarted) {
            isTimerStarted = false;
            time = practiceTimer.getBase() - SystemClock.elapsedRealtime();
            practiceTimer.stop();
        }
    }

    /**
     * Moves the guidelines so the text areas and the Done button sit above the system keyboard
     * while it is open, and puts them back when it closes.
     */
    private void onKeyboardShowHideListener() {

        final Guideline guidelineBottomOfTextViewHolders = findViewById(R.id.bottomOfTextViewPracticeScreen);
        final ConstraintLayout constraintLayout = findViewById(R.id.clpracticeMorseCodeLayout);
        final Guideline glTopOfCheckBtn = findViewById(R.id.topOfCheckButtonPracticeScreen);
        final Guideline glBottomOfCheckBtn = findViewById(R.id.bottomOfCheckButtonPracticeScreen);

        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(etTextToCheck);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                // In Morse-answer mode input comes only from the custom keyboard, so a system
                // keyboard that opens is closed at once.
                if (keyboard.getVisibility() == View.VISIBLE) {
                    hideSoftKeyboard(etTextToCheck);
                }

                float btnDoneWidthHeight = 0.35f;
                float btnDoneWidth = btnDone.getHeight()*btnDoneWidthHeight;

                // Keyboard height plus a margin of 0.35 of the Done button's height, as a fraction
                // of the layout. For example, an 800 px keyboard, a 200 px button and a 2000 px
                // layout give (800 + 70) / 2000 = 0.435, so the text bottom is at 0.565 and the
                // button spans 0.515 to 0.615.
                float keyboardHeightInPercent = (keyboardHeightInPx + btnDoneWidth) / constraintLayout.getHeight();

                keyboardHeight = keyboardHeightInPercent;

                if (keyboardHeightInPercent < 0.5f) {

                    guidelineBottomOfTextViewHolders.setGuidelinePercent((1 - keyboardHeightInPercent));
                    glTopOfCheckBtn.setGuidelinePercent(1 - keyboardHeightInPercent - 0.05f);
                    glBottomOfCheckBtn.setGuidelinePercent(1 - keyboardHeightInPercent + 0.05f);

                } else {
                    // A keyboard at or above half the screen is clamped to 0.39, which places the
                    // text bottom at 0.61.
                    keyboardHeightInPercent = 0.39f;
                    guidelineBottomOfTextViewHolders.setGuidelinePercent((1 - keyboardHeightInPercent));
                    glTopOfCheckBtn.setGuidelinePercent(1 - keyboardHeightInPercent - 0.05f);
                    glBottomOfCheckBtn.setGuidelinePercent(1 - keyboardHeightInPercent + 0.05f);
                }

                keyboardIsOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {

                // Fixed layout used while no system keyboard is open.
                guidelineBottomOfTextViewHolders.setGuidelinePercent(0.75f);
                glTopOfCheckBtn.setGuidelinePercent(0.72f);
                glBottomOfCheckBtn.setGuidelinePercent(0.76f);

                keyboardIsOpen = false;
            }
        });
    }


    @Override
    public void onBackPressed() {

        // Same as the back button but without the rapid-click guard; when an interstitial is
        // shown, finishing waits for takeoverADhiddenForActionID.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back)))
            this.finish();
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------
    // CMS METHODS
    // ---------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void bannerAvaiableForActionID(String actionId) {

        super.bannerAvaiableForActionID(actionId);


        // Only the banner action id fills the holder; its old views are removed first so each
        // banner replaces the last.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_banner))) {

            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionId);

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
    public void bannerUnavaibleForActionID(String actionId) {
        super.bannerUnavaibleForActionID(actionId);

        // The null checks cover callbacks that arrive before initCMS has found the holder.
        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionId) {
        super.takeoverADdisplayedForActionID(actionId);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);

        // Completes the action that an interstitial delayed: finishing for back, or the finish
        // screen, with the same extras as in correctGuess.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_back))) {


            this.finish();
        } else if (actionId.equalsIgnoreCase(getString(R.string.cms_finish))) {

            Intent finishScreen = new Intent(getApplicationContext(), FinishActivity.class);
            finishScreen.putExtra("score", String.valueOf(correctAnswers));
            finishScreen.putExtra("time", HelperManager.getRemainingTimeTxt(SystemClock.elapsedRealtime() - practiceTimer.getBase()));
            finishScreen.putExtra("tasks", String.valueOf(numberOfTasks));
            finishScreen.putExtra("morseType", morseType);
            finishScreen.putExtra("levelChosen", levelChosen);

            startActivity(finishScreen);
            this.finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        super.startInterstitialAvaiableForActionID(actionId);
        // Forwards the interstitial state to the shared LoadingManager singleton.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        super.startInterstitialUnavaiableForActionID(actionId);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();

        // The timer is paused and the keyboard hidden; the settings flag "YES", ignoring case,
        // tells LoadingManager whether to show loading.
        hideSoftKeyboard(etTextToCheck);

        stopTimer();

        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_start_interstitial), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void onHide() {
        // A finishing activity does not restart the chronometer.
        if (!isFinishing()) {
            startTimer();
        }
    }
}
