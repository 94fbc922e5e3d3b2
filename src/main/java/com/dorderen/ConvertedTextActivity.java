/*
 * Shows the result of a conversion between text and Morse and plays its symbol string back as
 * screen flashes, camera torch, vibration or sound, highlighting the current character as it goes.
 * Intent extras supply both strings and say which one was converted, while SettingsManager picks
 * one of two layouts, the colours and the per-mode timings. Playback is a chain of
 * CountDownTimers: playTimer waits out one symbol, then the gap between symbols, then calls the
 * running mode's per-character method with the next index, and that method schedules the next
 * playTimer. The chain runs until the string ends or stopPlayByScreen is set, and then resetFlags
 * puts the screen back to idle. A play button starts its mode only while no other mode's flag is
 * set; otherwise it asks the running chain to stop and queues its own mode. The remaining code
 * handles save, share, home and back, and reacts to CMSMain ad callbacks by placing the banner,
 * moving layout guidelines and closing share popups.
 */
package com.dorderen;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.LoadingManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.helpers.SoundManager;
import com.dorderen.popup_dialogs.SavePopupDialog;
import com.dorderen.popup_dialogs.ShareAsPopupDialog;
import com.dorderen.popup_dialogs.ShareToPopupDialog;
import com.dorderen.utils.PreferencesManager;

import java.io.IOException;

import me.grantland.widget.AutofitTextView;

/**
 * Acts as its own click listener: onClick dispatches on the view id for the back, home, save and
 * share buttons, the text view and the four play buttons.
 */
public class ConvertedTextActivity extends MasterActivity implements View.OnClickListener {

    /**
     * Dot, dash, space and slash lengths are in milliseconds and are reloaded from the chosen
     * mode's settings on every play press; timeBetweenTwoSymbols is read only once, in onCreate.
     * indexOfHighlightText is the highlight position in the view that shows convertedMorse, and it
     * goes back to 0 after every run. The PLAY_ values are codes stored in playAfterTimerFinish,
     * where PLAY_NONE means nothing is queued.
     */
    private int timeForDot, timeForDash, timeBetweenTwoSymbols, timeForSpace, timeForSlash, morseType, convertedScreenStyle,
            indexOfHighlightText = 0, PLAY_BY_SCREEN = 1, PLAY_BY_FLASH = 2, PLAY_BY_VIBRATION = 3,
            PLAY_BY_SOUND = 4, PLAY_NONE = 0;

    /**
     * stopPlayByScreen is the stop request for all four modes, not only the screen one: every
     * timer checks it before scheduling the next symbol, and only resetFlags clears it. The four
     * play flags mark the running mode. isConvertedText comes from the intent and decides which
     * string fills the main view.
     */
    private boolean stopPlayByScreen = false, playByFlash = false, isConvertedText, playByScreen = false,
            playByVibration = false, playBySound = false;

    /**
     * Root of the controls layer. Screen playback sets it to GONE, and onBackPressed and onPause
     * treat GONE as a sign that a run is in progress.
     */
    private ConstraintLayout clLayout;
    private TextView tvConvertedText, tvConvertedMorse;
    /**
     * Each play button's tag holds the drawable id it currently shows. onClick compares the tag
     * with the stop drawable to tell a stop press from a start press, so the tag and the image
     * must be changed together, as resetFlags does. The sound button can be null in layouts that
     * lack it.
     */
    private ImageView btnPlayBySound, btnPlayByScreen, btnPlayByFlash, btnPlayByVibration, clWhiteBackground;
    /**
     * Playback always walks convertedText, one character per step, whatever isConvertedText says;
     * convertedMorse is only displayed and highlighted.
     */
    private String convertedText = "", convertedMorse = "";
    /**
     * The camera is opened in the permission grant callback and released and set to null by
     * resetFlags, so it is non-null only between a granted flash press and the end of that run.
     */
    Camera camera;
    /**
     * Fetched again on every vibration play press.
     */
    Vibrator vibrator;
    Camera.Parameters parameters;
    /**
     * Banner holder. Screen playback hides it, and resetFlags shows it again only when the run
     * that ended was a screen run.
     */
    private RelativeLayout rlAdViewHolder;

    /**
     * Holds the last ShareToPopupDialog built by shareAsImageOrText for share styles 1 and 2,
     * while style 3 fills shareAsPopupDialog. Both stay null until the first share press, which is
     * why the ad callbacks check them for null.
     */
    public ShareToPopupDialog shareTextToPopupDialog;
    ShareAsPopupDialog shareAsPopupDialog;
    /**
     * Read once in onCreate. It decides which dialog shareAsImageOrText builds, and the native-ad
     * callbacks act only when it is style 2.
     */
    private int shareStylePopup;
    /**
     * Set when a play button is pressed while another mode runs. resetFlags clicks the queued
     * mode's button 500 ms after the run ends and sets this back to PLAY_NONE.
     */
    private int playAfterTimerFinish = PLAY_NONE;

    /**
     * The order of the steps matters. setConvertedScreenStyle calls setContentView, so it must
     * come before setButtonsClickListener looks up views, and the extras must be read before
     * setButtonsClickListener fills the text views through setConvertedText.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setConvertedScreenStyle();
        // getExtras() has to be non-null, so the activity must be started with its extras; a
        // missing isConvertedText reads as false.
        convertedText = getIntent().getExtras().getString("convertedText");
        isConvertedText = getIntent().getExtras().getBoolean("isConvertedText");

        convertedMorse = getIntent().getExtras().getString("convertedMorse");

        // Defaults to international Morse. Only MORSE_CODE_AMERICAN changes how the per-character
        // methods time spaces.
        morseType = PreferencesManager.getInstance(getApplicationContext()).getIntValue(
                Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_INTERNATIONAL);

        setButtonsClickListener();

        // Share popup style:
        shareStylePopup = SettingsManager.getInstance(getApplicationContext()).getInt(Constants.SHARE_POPUP_STYLE_NAME);

        timeBetweenTwoSymbols = SettingsManager.getInstance(getApplicationContext()).getInt(Constants.TIME_BETWEEN_TWO_SYMBOLS_NAME);

        // Sounds are loaded before any play press. In playBySoundMorseCode dah is played for a dot
        // and long_dah for a dash.
        SoundManager.getInstance(getApplicationContext()).initSoundPool(5);
        SoundManager.getInstance(getApplicationContext()).setSoundState(true);
        SoundManager.getInstance(getApplicationContext()).loadSounds(R.raw.dah, R.raw.long_dah);

        // In style 1 the hardware volume keys adjust media volume while this screen is in front.
        if (convertedScreenStyle == Constants.CONVERTED_SCREEN_STYLE_1) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        initCMS();
    }

    /**
     * Only finds the banner holder; the banner itself arrives later through
     * bannerAvaiableForActionID, and both banner callbacks check the holder for null.
     */
    private void initCMS() {
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);
    }

    // Get the style of the converted text screen (style 1 or 2)
    private void setConvertedScreenStyle() {
        // Style 1 loads the single-card layout. Any other value loads the two-card layout, which
        // shows both strings, and each card takes its background colour from its own settings key.
        convertedScreenStyle = SettingsManager.getInstance(getApplicationContext()).
                getInt(Constants.CONVERTED_SCREEN_STYLE_NAME);
        if (convertedScreenStyle == Constants.CONVERTED_SCREEN_STYLE_1) {
            setContentView(R.layout.converted_text);

            CardView cvTextView = findViewById(R.id.cvConvertedTextView);
            cvTextView.setCardBackgroundColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERTED_SCREEN_TEXT_VIEW_BACKGROUND_COLOR));
        } else {
            setContentView(R.layout.converted_code_and_text);

            CardView cvTopTextView = findViewById(R.id.cvConvertedCodeAndTextTopTextView);
            cvTopTextView.setCardBackgroundColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERTED_SCREEN_TOP_TEXT_VIEW_BACKGROUND_COLOR));

            CardView cvBottomTextView = findViewById(R.id.cvConvertedCodeAndTextBottomTextView);
            cvBottomTextView.setCardBackgroundColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERTED_SCREEN_BOTTOM_TEXT_VIEW_BACKGROUND_COLOR));
        }
    }

    // Connect the buttons in the activity with the class
    private void setButtonsClickListener() {
        // Each play button's tag is seeded with its play drawable, so that the first press on it
        // reads as a start and not as a stop.
        ImageView btnBack = findViewById(R.id.btnBackConvertedText);
        btnBack.setOnClickListener(this);

        ImageView btnHome = findViewById(R.id.btnHomeConvertedText);
        btnHome.setOnClickListener(this);

        ImageView btnSave = findViewById(R.id.btnSaveConvertedText);
        btnSave.setOnClickListener(this);

        ImageView btnShare = findViewById(R.id.btnShareConvertedText);
        btnShare.setOnClickListener(this);

        btnPlayByScreen = findViewById(R.id.btnPlayByScreen);
        btnPlayByScreen.setOnClickListener(this);
        btnPlayByScreen.setTag(R.drawable.play_by_screen);

        btnPlayByFlash = findViewById(R.id.btnPlayByFlash);
        btnPlayByFlash.setOnClickListener(this);
        btnPlayByFlash.setTag(R.drawable.play_by_flash);

        btnPlayByVibration = findViewById(R.id.btnPlayByVibration);
        btnPlayByVibration.setOnClickListener(this);
        btnPlayByVibration.setTag(R.drawable.play_by_vibration);

        // The sound button is looked up with a null check, and resetFlags touches it only in style
        // 1.
        btnPlayBySound = findViewById(R.id.btnPlayBySoundConvertedText);
        if (btnPlayBySound != null) {
            btnPlayBySound.setOnClickListener(this);
            btnPlayBySound.setTag(R.drawable.play_by_sound);
        }
        // setTextColors also assigns tvConvertedText, which the listener below and
        // setConvertedText both need.
        setTextColors();

        // Converted text
        tvConvertedText.setOnClickListener(this);

        // Can be null when the layout has no such view. setConvertedText, simulateText and
        // resetFlags use it only on paths that are not style 1.
        tvConvertedMorse = findViewById(R.id.tvConvertedMorse);

        setConvertedText();

        //Draw white background behind morse symbol when it plays:
        clWhiteBackground = findViewById(R.id.ivWhiteBackgroundConvertedText);

        clLayout = findViewById(R.id.clConvertedTextLayout);
    }

    /**
     * Looks up each label and colours it from its own settings key; the sound label is checked for
     * null in the same way as its button.
     */
    private void setTextColors() {
        tvConvertedText = findViewById(R.id.tvConvertedText);
        tvConvertedText.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(
                Constants.TEXT_COLOR_CONVERT_NAME));

        AutofitTextView tvBack = findViewById(R.id.tvBackConvertedText);
        tvBack.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                getColor(Constants.CONVERTED_SCREEN_STYLE_BACK_TEXT_COLOR_NAME));

        AutofitTextView tvHome = findViewById(R.id.tvHomeConvertedText);
        tvHome.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                getColor(Constants.CONVERTED_SCREEN_STYLE_HOME_TEXT_COLOR_NAME));

        AutofitTextView tvSave = findViewById(R.id.tvSaveConvertedText);
        tvSave.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                getColor(Constants.CONVERTED_SCREEN_STYLE_SAVE_TEXT_COLOR_NAME));

        AutofitTextView tvShare = findViewById(R.id.tvShareConvertedText);
        tvShare.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                getColor(Constants.CONVERTED_SCREEN_STYLE_SHARE_TEXT_COLOR_NAME));

        TextView tvPlayBySound = findViewById(R.id.tvPlayBySoundConvertedText);
        if (tvPlayBySound != null) {
            tvPlayBySound.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                    getColor(Constants.CONVERTED_SCREEN_STYLE_SOUND_TEXT_COLOR_NAME));
        }

        TextView tvPlayByVibration = findViewById(R.id.tvPlayByVibrationConvertedText);
        tvPlayByVibration.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                getColor(Constants.CONVERTED_SCREEN_STYLE_VIBRATION_TEXT_COLOR_NAME));

        TextView tvPlayByFlash = findViewById(R.id.tvPlayByFlashConvertedText);
        tvPlayByFlash.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                getColor(Constants.CONVERTED_SCREEN_STYLE_FLASH_TEXT_COLOR_NAME));

        TextView tvPlayByScreen = findViewById(R.id.tvPlayByScreenConvertedText);
        tvPlayByScreen.setTextColor(SettingsManager.getInstance(getApplicationContext()).
                getColor(Constants.CONVERTED_SCREEN_STYLE_SCREEN_TEXT_COLOR_NAME));
    }

    /**
     * In style 1 only one string is shown: convertedText when isConvertedText is true, else
     * convertedMorse. In style 2 both are shown and the two views swap contents with the flag.
     * tvConvertedText gets the same string here that resetFlags writes back after a run.
     */
    private void setConvertedText() {
        if (convertedScreenStyle == Constants.CONVERTED_SCREEN_STYLE_1) {
            if (isConvertedText) {
                tvConvertedText.setText(convertedText);
            } else {
                tvConvertedText.setText(convertedMorse);
            }
        } else {
            if (isConvertedText) {
                tvConvertedText.setText(convertedText);
                tvConvertedMorse.setText(convertedMorse);
            } else {
                tvConvertedText.setText(convertedMorse);
                tvConvertedMorse.setText(convertedText);
            }
        }
    }

    /**
     * The view is captured with centred gravity and then set back to LEFT, so the shared image is
     * centred while the screen keeps left alignment. Styles 1 and 2 both use ShareToPopupDialog
     * with different layouts, and style 3 uses ShareAsPopupDialog. Any other style value builds no
     * dialog, so the press shows nothing.
     */
    private void shareAsImageOrText() {
        // Share image:
        tvConvertedText.setGravity(Gravity.CENTER_HORIZONTAL);
        Bitmap bitmapToShare = HelperManager.getBitmapFromView(tvConvertedText);
        tvConvertedText.setGravity(Gravity.LEFT);

        if (shareStylePopup == Constants.SHARE_POPUP_STYLE_1) {
            shareTextToPopupDialog = new ShareToPopupDialog(this, R.layout.share_popup_2, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA, false, bitmapToShare, tvConvertedText.getText().toString(), shareStylePopup);
            shareTextToPopupDialog.show();
        } else if (shareStylePopup == Constants.SHARE_POPUP_STYLE_2) {
            shareTextToPopupDialog = new ShareToPopupDialog(this, R.layout.share_to_fpopup, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA, false, bitmapToShare, tvConvertedText.getText().toString(), shareStylePopup);
            shareTextToPopupDialog.show();
        } else if (shareStylePopup == Constants.SHARE_POPUP_STYLE_3) {
            shareAsPopupDialog = new ShareAsPopupDialog(this, R.layout.share_as_popup, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA, bitmapToShare, tvConvertedText.getText().toString(), shareStylePopup);
            shareAsPopupDialog.show();
        }
    }

    /**
     * Every action branch first asks HelperManager.isCrazyTesterClickDetected and ignores the
     * press when it returns true. A play press while another mode runs starts nothing by itself:
     * it sets stopPlayByScreen and records its mode in playAfterTimerFinish, and resetFlags starts
     * that mode once the running chain has ended.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back button
            case R.id.btnBackConvertedText:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // If an interstitial is shown for the back action, leaving waits for
                    // takeoverADhiddenForActionID to finish the activity; if none is shown, the
                    // activity finishes now.
                    if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
                        finish();
                    }
                }
                break;
            // Home button
            case R.id.btnHomeConvertedText:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Leaving for home needs a confirmation in the dialog.
                    exitToHomeDialog();
                }
                break;
            // Save button
            case R.id.btnSaveConvertedText:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // When isConvertedText is false, convertedText is saved tagged as text; when
                    // it is true, convertedMorse is saved tagged as Morse.
                    if (!isConvertedText) {
                        SavePopupDialog savePopupDialog = new SavePopupDialog(this, R.layout.save_popup,
                                Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA, convertedText,
                                Constants.CONTENT_IS_TEXT);
                        savePopupDialog.show();
                    } else {
                        SavePopupDialog savePopupDialog = new SavePopupDialog(this, R.layout.save_popup, Color.BLACK,
                                Constants.DIMMED_BACKGROUND_ALPHA, convertedMorse, Constants.CONTENT_IS_MORSE);
                        savePopupDialog.show();
                    }
                }
                break;
            // Share button
            case R.id.btnShareConvertedText:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Share also runs while playback is in progress, capturing whatever highlight
                    // the view shows at that moment.
                    shareAsImageOrText();
                }
                break;
            // Text button
            case R.id.tvConvertedText:
                // A press on the text only runs the click guard; nothing else happens, whatever it
                // returns.
                if (HelperManager.isCrazyTesterClickDetected()) {
                }
                break;
            case R.id.btnPlayByFlash:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // The flash mode's own flag is not part of this check: a press during a flash
                    // run reaches the tag test below and becomes a stop request.
                    if (!playByVibration && !playBySound && !playByScreen) {
                        // The tag is stop_by_flash only after startPlayByFlash has run, so this
                        // press asks the running chain to stop at its next timer.
                        if ((int) view.getTag() == R.drawable.stop_by_flash) {
                            stopPlayByScreen = true;
                        } else {
                            // Timings are loaded before the permission request because
                            // startPlayByFlash, reached from the grant callback, starts the chain
                            // with whatever values the fields hold at that point.
                            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                                //Get the time delay between dots and dashes:
                                timeForDot =
                                        SettingsManager.getInstance(getApplicationContext()).
                                                getInt(Constants.TIME_FLASH_FOR_DOT_NAME);
                                timeForDash =
                                        SettingsManager.getInstance(getApplicationContext()).
                                                getInt(Constants.TIME_FLASH_FOR_DASH_NAME);
                                timeForSpace =
                                        SettingsManager.getInstance(getApplicationContext()).
                                                getInt(Constants.TIME_FLASH_FOR_SPACE_NAME);
                                timeForSlash =
                                        SettingsManager.getInstance(getApplicationContext()).
                                                getInt(Constants.TIME_FLASH_FOR_SLASH_NAME);

                                checkForCameraPermission();
                            } else {
                                Toast.makeText(this, getString(R.string.txtNoFlash), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Stops the running mode and queues flash, which resetFlags starts with a
                        // delayed click once the run has ended.
                        stopPlayByScreen = true;
                        playAfterTimerFinish = PLAY_BY_FLASH;
                    }
                }
                break;
            case R.id.btnPlayByScreen:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Screen mode changes no button tag. While clLayout is GONE, onBackPressed
                    // turns a back press into the stop request instead.
                    if (!playByFlash && !playBySound && !playByVibration) {
                        //Get the time delay between dots and dashes:
                        timeForDot =
                                SettingsManager.getInstance(getApplicationContext()).
                                        getInt(Constants.TIME_SCREEN_FOR_DOT_NAME);
                        timeForDash =
                                SettingsManager.getInstance(getApplicationContext()).
                                        getInt(Constants.TIME_SCREEN_FOR_DASH_NAME);
                        timeForSpace =
                                SettingsManager.getInstance(getApplicationContext()).
                                        getInt(Constants.TIME_SCREEN_FOR_SPACE_NAME);
                        timeForSlash =
                                SettingsManager.getInstance(getApplicationContext()).
                                        getInt(Constants.TIME_SCREEN_FOR_SLASH_NAME);

                        // Remove banner.
                        rlAdViewHolder.setVisibility(View.GONE);

                        // The controls go away and the white area starts hidden:
                        // playByScreenMorseCode shows it for each dot and dash, and playTimer
                        // hides it when that symbol's time is up. playTimer(-1, 300) waits 300 ms
                        // plus the gap and then plays index -1 + 1 = 0.
                        playByScreen = true;
                        clLayout.setVisibility(View.GONE);
                        clWhiteBackground.setVisibility(View.INVISIBLE);
                        playTimer(-1, 300);
                    } else {
                        stopPlayByScreen = true;
                        playAfterTimerFinish = PLAY_BY_SCREEN;
                    }
                }
                break;
            case R.id.btnPlayByVibration:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    if (!playByFlash && !playBySound && !playByScreen) {
                        // The flag and the stop image are set before the tag test, so after either
                        // a start press or a stop press the button shows stop until resetFlags
                        // puts it back.
                        playByVibration = true;
                        btnPlayByVibration.setImageResource(R.drawable.stop_by_vibration);
                        // The tag reads stop_by_vibration only during a vibration run, so this
                        // press is a stop request.
                        if ((int) view.getTag() == R.drawable.stop_by_vibration) {
                            stopPlayByScreen = true;
                        } else {
                            btnPlayByVibration.setTag(R.drawable.stop_by_vibration);
                            //Get the time delay between dots and dashes:
                            timeForDot =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_VIBRATE_FOR_DOT_NAME);
                            timeForDash =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_VIBRATE_FOR_DASH_NAME);
                            timeForSpace =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_VIBRATE_FOR_SPACE_NAME);
                            timeForSlash =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_VIBRATE_FOR_SLASH_NAME);

                            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            // simulateText(0) highlights the starting position at once, before the
                            // first symbol plays 300 ms plus the gap later.
                            simulateText(0);
                            playTimer(-1, 300);
                        }
                    } else {
                        // Stops the running mode and queues vibration for resetFlags to start.
                        stopPlayByScreen = true;
                        playAfterTimerFinish = PLAY_BY_VIBRATION;
                    }
                }
                break;
            case R.id.btnPlayBySoundConvertedText:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    if (!playByFlash && !playByVibration && !playByScreen) {
                        // Uses the same start and stop scheme as the vibration branch, with the
                        // sound timings; this case is reached only in layouts that have the sound
                        // button.
                        playBySound = true;
                        btnPlayBySound.setImageResource(R.drawable.stop_by_sound);
                        if ((int) view.getTag() == R.drawable.stop_by_sound) {
                            stopPlayByScreen = true;
                        } else {
                            btnPlayBySound.setTag(R.drawable.stop_by_sound);
                            //Get the time delay between dots and dashes:
                            timeForDot =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_SOUND_FOR_DOT_NAME);
                            timeForDash =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_SOUND_FOR_DASH_NAME);
                            timeForSpace =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_SOUND_FOR_SPACE_NAME);
                            timeForSlash =
                                    SettingsManager.getInstance(getApplicationContext()).
                                            getInt(Constants.TIME_SOUND_FOR_SLASH_NAME);

                            // Highlights the starting position before the first sound is played.
                            simulateText(0);
                            playTimer(-1, 300);
                        }
                    } else {
                        stopPlayByScreen = true;
                        playAfterTimerFinish = PLAY_BY_SOUND;
                    }
                }
                break;
            default:
                break;
        }
    }

    // Show are you sure you want to exit dialog or not.
    private void exitToHomeDialog() {
        // Yes starts HomeActivity with the activityCall extra; if a HomeActivity is already in the
        // task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it, this one included. No
        // does nothing, and the dialog simply closes.
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setTitle(R.string.txtAlertDialogTitle)
                .setMessage(R.string.txtAlertDialogMessage)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent homeScreen = new Intent(getApplicationContext(), HomeActivity.class);
                        homeScreen.putExtra("activityCall", true);
                        homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeScreen);
                    }

                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Starts playing by flash.
     */
    private void startPlayByFlash() {
        // Runs from the permission grant callback after the camera has been opened, and checks for
        // the flash feature again. Setting the tag to stop_by_flash is what turns the next flash
        // press into a stop request.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            playByFlash = true;
            btnPlayByFlash.setImageResource(R.drawable.stop_by_flash);
            btnPlayByFlash.setTag(R.drawable.stop_by_flash);

            simulateText(0);
            // Begins the chain the same way as the other modes: a 300 ms wait plus the gap, then
            // index 0.
            playTimer(-1, 300);
        } else {
            Toast.makeText(this, getString(R.string.txtNoFlash), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles one character of convertedText: a dot or a dash shows the white area for its length,
     * and every other character waits with the area hidden. playTimer then hides the area and
     * moves on to the next index.
     */
    private void playByScreenMorseCode(int indexOfCharacter) {
        if (convertedText.charAt(indexOfCharacter) == Constants.DASH_SYMBOL.charAt(0)) {
            clWhiteBackground.setVisibility(View.VISIBLE);
            playTimer(indexOfCharacter, timeForDash);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.DOT_SYMBOLS.charAt(0)) {
            clWhiteBackground.setVisibility(View.VISIBLE);
            playTimer(indexOfCharacter, timeForDot);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.SLASH_SYMBOL.charAt(0)) {
            playTimer(indexOfCharacter, timeForSlash);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.NEW_LINE_SYMBOL.charAt(0)) {
            // A newline waits for a slash plus two spaces; with a 700 ms slash and a 300 ms space
            // that comes to 700 + 2 * 300 = 1300 ms, followed by the usual gap.
            playTimer(indexOfCharacter, (timeForSlash + (timeForSpace * 2)));
        } else {
            clWhiteBackground.setVisibility(View.INVISIBLE);

            // In American Morse, two spaces in a row count as one pause of timeForSpace, and
            // passing index + 1 to playTimer skips the second space, while a single space pauses
            // only timeForDot. For ". -", index 1 waits timeForDot; for ".  -", index 1 waits
            // timeForSpace and play resumes at index 3.
            if (morseType == Constants.MORSE_CODE_AMERICAN) {
                if (indexOfCharacter + 1 < convertedText.length() &&
                        convertedText.charAt(indexOfCharacter) == ' ' &&
                        convertedText.charAt(indexOfCharacter + 1) == ' ') {
                    playTimer(indexOfCharacter + 1, timeForSpace);
                } else if (indexOfCharacter < convertedText.length() &&
                        convertedText.charAt(indexOfCharacter) == ' ') {
                    playTimer(indexOfCharacter, timeForDot);
                } else {
                    playTimer(indexOfCharacter, timeForSpace);
                }
            } else {
                // In international Morse, every character that is not a dot, dash, slash or
                // newline waits timeForSpace.
                playTimer(indexOfCharacter, timeForSpace);
            }
        }
    }

    /**
     * Does nothing once a stop has been requested. The torch is turned off at the end of each
     * symbol by playTimer, so this method only has to turn it on.
     */
    private void playByFlashMorseCode(int indexOfCharacter) {
        if (!stopPlayByScreen) {
            if (convertedText.charAt(indexOfCharacter) == Constants.DASH_SYMBOL.charAt(0)) {
                turnFlashOnOff(true);

                // If turning the torch on has just failed, turnFlashOnOff has set
                // stopPlayByScreen, so the symbol gets 0 ms and the next timer ends the run
                // through resetFlags.
                if (indexOfCharacter + 1 <= convertedText.length() && !stopPlayByScreen) {
                    playTimer(indexOfCharacter, timeForDash);
                } else {
                    playTimer(indexOfCharacter, 0);
                }
            } else if (convertedText.charAt(indexOfCharacter) == Constants.DOT_SYMBOLS.charAt(0)) {
                turnFlashOnOff(true);

                if (indexOfCharacter + 1 <= convertedText.length() && !stopPlayByScreen) {
                    playTimer(indexOfCharacter, timeForDot);
                } else {
                    playTimer(indexOfCharacter, 0);
                }
            } else if (convertedText.charAt(indexOfCharacter) == Constants.SLASH_SYMBOL.charAt(0)) {
                // Pauses make sure the torch is off before their time starts.
                turnFlashOnOff(false);
                playTimer(indexOfCharacter, timeForSlash);
            } else if (convertedText.charAt(indexOfCharacter) == Constants.NEW_LINE_SYMBOL.charAt(0)) {
                turnFlashOnOff(false);
                playTimer(indexOfCharacter, (timeForSlash + (timeForSpace * 2)));
                // For 'moving' converted text if there is enter ('\n').
                indexOfHighlightText += 2;
            } else {
                // The highlight in the convertedMorse view moves by 2 for a newline and by 1 for
                // each space. In American mode, a double space with isConvertedText true moves it
                // once more, because the second space is skipped and never reaches this code.
                if (convertedText.charAt(indexOfCharacter) == ' ') {
                    indexOfHighlightText++;
                }
                turnFlashOnOff(false);

                if (morseType == Constants.MORSE_CODE_AMERICAN) {
                    if (indexOfCharacter + 1 < convertedText.length() &&
                            convertedText.charAt(indexOfCharacter) == ' ' &&
                            convertedText.charAt(indexOfCharacter + 1) == ' ') {
                        // For 'moving' converted text if there are two spaces in a row.
                        if (isConvertedText) {
                            indexOfHighlightText++;
                        }
                        playTimer(indexOfCharacter + 1, timeForSpace);
                    } else if (indexOfCharacter < convertedText.length() &&
                            convertedText.charAt(indexOfCharacter) == ' ') {
                        playTimer(indexOfCharacter, timeForDot);
                    } else {
                        playTimer(indexOfCharacter, timeForSpace);
                    }
                } else {
                    playTimer(indexOfCharacter, timeForSpace);
                }
            }
            // Runs after the counter has been advanced for this character, so on a space the
            // highlight in the convertedMorse view has already moved on when the pause begins.
            simulateText(indexOfCharacter);
        }
    }

    /**
     * vibrate(ms) runs the motor for the symbol's length while playTimer waits the same time, so
     * the gap begins as the motor stops. Pauses and highlight steps follow the same rules as in
     * the flash mode.
     */
    private void playByVibrationMorseCode(int indexOfCharacter) {
        if (convertedText.charAt(indexOfCharacter) == Constants.DASH_SYMBOL.charAt(0)) {
            vibrator.vibrate(timeForDash);
            playTimer(indexOfCharacter, timeForDash);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.DOT_SYMBOLS.charAt(0)) {
            vibrator.vibrate(timeForDot);
            playTimer(indexOfCharacter, timeForDot);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.SLASH_SYMBOL.charAt(0)) {
            // No vibration for slashes; the slash only adds its pause.
            playTimer(indexOfCharacter, timeForSlash);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.NEW_LINE_SYMBOL.charAt(0)) {
            playTimer(indexOfCharacter, (timeForSlash + (timeForSpace * 2)));
            indexOfHighlightText += 2;
        } else {
            if (convertedText.charAt(indexOfCharacter) == ' ') {
                indexOfHighlightText++;
            }

            if (morseType == Constants.MORSE_CODE_AMERICAN) {
                if (indexOfCharacter + 1 < convertedText.length() &&
                        convertedText.charAt(indexOfCharacter) == ' ' &&
                        convertedText.charAt(indexOfCharacter + 1) == ' ') {
                    // For 'moving' converted text if there are two spaces in a row.
                    if (isConvertedText) {
                        indexOfHighlightText++;
                    }
                    playTimer(indexOfCharacter + 1, timeForSpace);
                } else if (indexOfCharacter < convertedText.length() && convertedText.charAt(indexOfCharacter) == ' ') {
                    playTimer(indexOfCharacter, timeForDot);
                } else {
                    playTimer(indexOfCharacter, timeForSpace);
                }
            } else {
                playTimer(indexOfCharacter, timeForSpace);
            }
        }
        simulateText(indexOfCharacter);
    }

    /**
     * The time passed to playTimer decides when the gap starts; nothing here stops the sample when
     * that time is up. Pauses and highlight steps follow the same rules as in the flash mode.
     */
    private void playBySoundMorseCode(int indexOfCharacter) {
        if (convertedText.charAt(indexOfCharacter) == Constants.DASH_SYMBOL.charAt(0)) {
            SoundManager.getInstance(this).playSounds(R.raw.long_dah);
            playTimer(indexOfCharacter, timeForDash);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.DOT_SYMBOLS.charAt(0)) {
            SoundManager.getInstance(this).playSounds(R.raw.dah);
            playTimer(indexOfCharacter, timeForDot);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.SLASH_SYMBOL.charAt(0)) {
            playTimer(indexOfCharacter, timeForSlash);
        } else if (convertedText.charAt(indexOfCharacter) == Constants.NEW_LINE_SYMBOL.charAt(0)) {
            playTimer(indexOfCharacter, (timeForSlash + (timeForSpace * 2)));
            indexOfHighlightText += 2;
        } else {
            if (convertedText.charAt(indexOfCharacter) == ' ') {
                indexOfHighlightText++;
            }

            if (morseType == Constants.MORSE_CODE_AMERICAN) {
                if (indexOfCharacter + 1 < convertedText.length() &&
                        convertedText.charAt(indexOfCharacter) == ' ' &&
                        convertedText.charAt(indexOfCharacter + 1) == ' ') {
                    // For 'moving' converted text if there are two spaces in a row.
                    if (isConvertedText) {
                        indexOfHighlightText++;
                    }
                    playTimer(indexOfCharacter + 1, timeForSpace);
                } else if (indexOfCharacter < convertedText.length() && convertedText.charAt(indexOfCharacter) == ' ') {
                    playTimer(indexOfCharacter, timeForDot);
                } else {
                    playTimer(indexOfCharacter, timeForSpace);
                }
            } else {
                playTimer(indexOfCharacter, timeForSpace);
            }
        }

        simulateText(indexOfCharacter);
    }

    /**
     * Simulate the text converting to morse code while playing.
     */
    private void simulateText(int indexOfCharacter) {
        if (isConvertedText) {
            // If I take one more character than the index of the text is out of the range:
            if (convertedText.length() < indexOfCharacter + 1) {
                // Returning here also skips the second view in style 2.
                return;
            }

            Spannable spanText = new SpannableString(convertedText);
            // A ColorStateList with one empty state set matches every view state, so the span
            // stays blue whatever state the view is in.
            ColorStateList blueColor =
                    new ColorStateList(new int[][]
                            {
                                    new int[]{}
                            },
                            new int[]{
                                    Color.BLUE
                            }
                    );

            // A null family keeps the view's typeface family and a size of -1 leaves the text size
            // as it is, so only the bold style and the colour are applied.
            TextAppearanceSpan highlightSpan =
                    new TextAppearanceSpan(null,
                            Typeface.BOLD,
                            -1,
                            blueColor,
                            null);

            // SPAN_EXCLUSIVE_EXCLUSIVE over [i, i + 1) covers exactly one character; the length
            // check above keeps i + 1 within the text.
            spanText.setSpan(highlightSpan,
                    indexOfCharacter,
                    indexOfCharacter + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvConvertedText.setText(spanText);
        } else {
            // If I take one more character than the index of the text is out of the range:
            if (convertedMorse.length() < indexOfHighlightText + 1) {
                return;
            }
            Spannable spanText = new SpannableString(convertedMorse);
            ColorStateList blueColor =
                    new ColorStateList(new int[][]
                            {
                                    new int[]{}
                            },
                            new int[]{
                                    Color.BLUE
                            }
                    );

            TextAppearanceSpan highlightSpan =
                    new TextAppearanceSpan(null,
                            Typeface.BOLD,
                            -1,
                            blueColor,
                            null);

            spanText.setSpan(highlightSpan,
                    indexOfHighlightText,
                    indexOfHighlightText + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvConvertedText.setText(spanText);
        }

        // In style 2 the second view gets the matching highlight. Here a failed range check only
        // skips that view instead of returning from the method.
        if (convertedScreenStyle == Constants.CONVERTED_SCREEN_STYLE_2) {
            if (isConvertedText) {
                // If I take one more character than the index of the text is out of the range:
                if (convertedMorse.length() >= indexOfHighlightText + 1) {
                    Spannable spanText = new SpannableString(convertedMorse);
                    ColorStateList blueColor =
                            new ColorStateList(new int[][]
                                    {
                                            new int[]{}
                                    },
                                    new int[]{
                                            Color.BLUE
                                    }
                            );

                    TextAppearanceSpan highlightSpan =
                            new TextAppearanceSpan(null,
                                    Typeface.BOLD,
                                    -1,
                                    blueColor,
                                    null);

                    spanText.setSpan(highlightSpan,
                            indexOfHighlightText,
                            indexOfHighlightText + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvConvertedMorse.setText(spanText);
                }
            } else {
                // If I take one more character than the index of the text is out of the range:
                if (convertedText.length() >= indexOfCharacter + 1) {
                    Spannable spanText = new SpannableString(convertedText);
                    ColorStateList blueColor =
                            new ColorStateList(new int[][]
                                    {
                                            new int[]{}
                                    },
                                    new int[]{
                                            Color.BLUE
                                    }
                            );

                    TextAppearanceSpan highlightSpan =
                            new TextAppearanceSpan(null,
                                    Typeface.BOLD,
                                    -1,
                                    blueColor,
                                    null);

                    spanText.setSpan(highlightSpan,
                            indexOfCharacter,
                            indexOfCharacter + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvConvertedMorse.setText(spanText);
                }
            }
        }
    }

    // Turns the flash on or off.
    private void turnFlashOnOff(boolean flashOn) {
        // Turning the torch on needs the camera and parameters from the permission callback. If
        // either is missing, or the driver rejects the change, the handler sets stopPlayByScreen
        // so that the run ends at the next timer, and shows a toast.
        if (flashOn) {
            try {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (Exception ex) {
                stopPlayByScreen = true;
                ex.printStackTrace();
                Toast.makeText(getBaseContext(),
                        getString(R.string.txtFlashTurningOnError),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // The flash mode is written only while it is torch, so the repeated off calls from
                // playTimer and from pauses do nothing once the torch is already off.
                if (camera != null && parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
            } catch (Exception ex) {
                stopPlayByScreen = true;
                ex.printStackTrace();
                Toast.makeText(getBaseContext(), R.string.txtFlashTurningOfError, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Schedules one step of the chain: wait MilliSeconds, end the current symbol by hiding the
     * white area or turning the torch off, wait timeBetweenTwoSymbols, then play
     * lastIndexOfCharacter + 1 with the running mode. onTick is empty, so only onFinish matters.
     * With a 200 ms dot and a 100 ms gap, a dot at index 4 lasts 200 ms, followed by 100 ms of
     * nothing, and then index 5 starts.
     */
    private void playTimer(final int lastIndexOfCharacter, int MilliSeconds) {
        new CountDownTimer(MilliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (playByScreen) {
                    clWhiteBackground.setVisibility(View.INVISIBLE);
                } else if (playByFlash) {
                    turnFlashOnOff(false);
                }
                // The end of the text and the stop flag are checked both before and after the gap,
                // so a stop requested during the gap still ends the run through resetFlags instead
                // of playing one more symbol.
                if (lastIndexOfCharacter + 1 < convertedText.length() && !stopPlayByScreen) {
                    new CountDownTimer(timeBetweenTwoSymbols, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (lastIndexOfCharacter + 1 < convertedText.length() && !stopPlayByScreen) {
                                // The first flag that is set picks the mode; the per-character
                                // method it calls schedules the next playTimer itself.
                                if (ConvertedTextActivity.this.playByScreen) {
                                    playByScreenMorseCode(lastIndexOfCharacter + 1);
                                } else if (playByFlash) {
                                    playByFlashMorseCode(lastIndexOfCharacter + 1);
                                } else if (playByVibration) {
                                    playByVibrationMorseCode(lastIndexOfCharacter + 1);
                                } else if (playBySound) {
                                    playBySoundMorseCode(lastIndexOfCharacter + 1);
                                }
                            } else {
                                resetFlags();
                            }
                        }
                    }.start();
                } else {
                    // Screen mode ends with a 250 ms tail with the white area hidden. Setting
                    // stopPlayByScreen first makes that last timer go straight to resetFlags, so
                    // the index it is given does not matter.
                    if (!stopPlayByScreen && playByScreen) {
                        clWhiteBackground.setVisibility(View.INVISIBLE);
                        stopPlayByScreen = true;
                        playTimer(lastIndexOfCharacter + 2, 250);
                    } else {
                        resetFlags();
                    }
                }
            }
        }.start();
    }

    /**
     * Puts the screen back to idle after any run: shows the controls and the white area, clears
     * every play flag, the stop request and the highlight counter, releases the camera, and
     * returns each play button to its play image and tag. The flags are cleared before the queued
     * click is posted, so that click finds no mode running and starts its own.
     */
    private void resetFlags() {
        clLayout.setVisibility(View.VISIBLE);
        clWhiteBackground.setVisibility(View.VISIBLE);
        // Checked before the flags are cleared below, because only a screen run hides the banner.
        if (playByScreen) {
            rlAdViewHolder.setVisibility(View.VISIBLE);
        }
        stopPlayByScreen = false;
        playByFlash = false;
        playByScreen = false;
        playBySound = false;
        playByVibration = false;
        indexOfHighlightText = 0;

        // Releasing the camera here means the next flash press opens it again through the
        // permission path.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        btnPlayByFlash.setTag(R.drawable.play_by_flash);
        btnPlayByFlash.setImageResource(R.drawable.play_by_flash);

        btnPlayByScreen.setTag(R.drawable.play_by_screen);
        btnPlayByScreen.setImageResource(R.drawable.play_by_screen);

        btnPlayByVibration.setTag(R.drawable.play_by_vibration);
        btnPlayByVibration.setImageResource(R.drawable.play_by_vibration);

        // Only style 1 resets the sound button; in other layouts btnPlayBySound may be null.
        if (convertedScreenStyle == Constants.CONVERTED_SCREEN_STYLE_1) {
            btnPlayBySound.setTag(R.drawable.play_by_sound);
            btnPlayBySound.setImageResource(R.drawable.play_by_sound);
        }

        // Play next option, once HelperManager.isCrazyTesterClickDetected lets a click through again
        // (500 ms after the press that queued it):
        if (playAfterTimerFinish == PLAY_BY_SCREEN) {
            // performClick goes through onClick like a real press, so the queued mode reloads its
            // timings from settings and starts from idle.
            btnPlayByScreen.postDelayed(btnPlayByScreen::performClick, 500);
            playAfterTimerFinish = PLAY_NONE;
        } else if (playAfterTimerFinish == PLAY_BY_VIBRATION) {
            btnPlayByVibration.postDelayed(btnPlayByVibration::performClick, 500);
            playAfterTimerFinish = PLAY_NONE;
        } else if (playAfterTimerFinish == PLAY_BY_FLASH) {
            btnPlayByFlash.postDelayed(btnPlayByFlash::performClick, 500);
            playAfterTimerFinish = PLAY_NONE;
        } else if (playAfterTimerFinish == PLAY_BY_SOUND) {
            btnPlayBySound.postDelayed(btnPlayBySound::performClick, 500);
            playAfterTimerFinish = PLAY_NONE;
        }

        // Writing plain text back drops the highlight spans that simulateText left in both views.
        if (isConvertedText) {
            tvConvertedText.setText(convertedText);
        } else {
            tvConvertedText.setText(convertedMorse);
        }

        if (convertedScreenStyle == Constants.CONVERTED_SCREEN_STYLE_2) {
            if (isConvertedText) {
                tvConvertedMorse.setText(convertedMorse);
            } else {
                tvConvertedMorse.setText(convertedText);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // During a run, back only requests a stop and the chain ends through resetFlags at its
        // next timer. When idle, it acts like the back button and shows the back interstitial
        // first when one is available.
        if (clLayout.getVisibility() == View.GONE || playBySound || playByVibration ||
                playByFlash || playByScreen) {
            stopPlayByScreen = true;
        } else {
            if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop playing the Morse code when the activity is paused.
        if (clLayout.getVisibility() == View.GONE || playBySound ||
                playByVibration || playByFlash || playByScreen) {
            // Only a stop is requested. CountDownTimers are not tied to the activity lifecycle, so
            // the chain runs to its next check, ends there and releases the camera in resetFlags.
            stopPlayByScreen = true;
        }
    }

    /**
     * The grant callback opens the camera and starts flash playback. A denial does nothing, so the
     * flash button stays in its play state.
     */
    private void checkForCameraPermission() {
        checkPermision(Manifest.permission.CAMERA, Constants.CAMERA_PERMISSION_REQUEST_CODE,
                getString(R.string.permission_camera),
                getString(R.string.permission_camera_denied),
                new IPermissionInterface() {
                    @Override
                    public void permissionAllowed() {
                        // Try to get the camera.
                        try {
                            // The old Camera API drives the flash. The default camera is opened,
                            // and an off-screen SurfaceTexture lets preview start without a
                            // visible view. The parameters read here are the object that
                            // turnFlashOnOff keeps changing. Playback starts only if every step
                            // succeeds; a failure, such as a camera that another app holds,
                            // releases the camera and leaves the screen idle.
                            camera = Camera.open();

                            SurfaceTexture texture = new SurfaceTexture(100);
                            camera.setPreviewTexture(texture);

                            parameters = camera.getParameters();
                            camera.startPreview();

                            // Starts the chain with the timings that onClick loaded before asking
                            // for permission.
                            startPlayByFlash();
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            if (camera != null) {
                                camera.release();
                                camera = null;
                            }
                        }
                    }

                    @Override
                    public void permissionDenied() {
                    }
                }
        );
    }

    /**
     * Only the cms_banner action is placed. The holder is emptied before the banner is added, so
     * repeated callbacks never stack two banners. On non-tablet screens with a density below 1.1,
     * the back and share guidelines get their positions for when a banner is shown.
     */
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);
            if (banner != null && rlAdViewHolder != null) {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);

                float density = this.getResources().getDisplayMetrics().density;
                if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                    Guideline guidelineBack = findViewById(R.id.bottomOfBackTextConvertedText);
                    guidelineBack.setGuidelinePercent(0.135F);

                    Guideline guidelineShare = findViewById(R.id.bottomOfShareTextConvertedText);
                    guidelineShare.setGuidelinePercent(0.132F);
                }
            }
        }
    }

    /**
     * Hides the holder for any action id, unlike the available callback, which checks for
     * cms_banner. In style 2 the buttons holder guideline is moved as well, and low-density phones
     * get the back and share guideline positions for when no banner is shown.
     */
    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);

        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);

            // Style 2:
            if (convertedScreenStyle == Constants.CONVERTED_SCREEN_STYLE_2) {
                Guideline guidelineHolder = findViewById(R.id.topOfButtonsHolderConvertedCodeAndText);
                guidelineHolder.setGuidelinePercent(0.88F);
            }

            float density = this.getResources().getDisplayMetrics().density;
            if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                Guideline guidelineBack = findViewById(R.id.bottomOfBackTextConvertedText);
                guidelineBack.setGuidelinePercent(0.125F);

                Guideline guidelineShare = findViewById(R.id.bottomOfShareTextConvertedText);
                guidelineShare.setGuidelinePercent(0.122F);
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

        // Closing the back interstitial completes the back action: an open share popup is closed
        // instead of leaving, otherwise the activity finishes. The back button, onBackPressed and
        // showExitPopupInterstitial all show this same interstitial.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_back))) {
            if (shareTextToPopupDialog != null && shareTextToPopupDialog.isShowing()) {
                shareTextToPopupDialog.dismiss();
            } else {
                finish();
            }
        }
    }

    /**
     * Closes the share popup by way of the back interstitial: if none is shown, the popup is
     * dismissed at once; otherwise takeoverADhiddenForActionID dismisses it when the ad closes.
     * shareTextToPopupDialog must be non-null when this is called.
     */
    public void showExitPopupInterstitial() {
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
            shareTextToPopupDialog.dismiss();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Both start-interstitial callbacks only pass the news on to LoadingManager after the base
        // class has handled it.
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
        // Any open share popup is closed when CMSMain starts.
        if (shareTextToPopupDialog != null && shareTextToPopupDialog.isShowing()) {
            shareTextToPopupDialog.dismiss();
        }

        if (shareAsPopupDialog != null && shareAsPopupDialog.isShowing()) {
            shareAsPopupDialog.dismiss();
        }

        // The loading flag is true only when the showLoadingAfterCMSRestart setting equals YES,
        // ignoring case; the setting must be non-null for the comparison to run.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_start_interstitial),
                SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart")
                        .equalsIgnoreCase("YES"));
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);

        // Native ads are refreshed only for the cms_native action, with the nativesShare setting
        // at YES, and only into an open style-2 share popup that has no native ad yet.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native))) {
            if (SettingsManager.getInstance(this).getString("nativesShare").equalsIgnoreCase("YES")) {
                if (shareTextToPopupDialog != null && shareTextToPopupDialog.isShowing() && !shareTextToPopupDialog.isNativeAdAdded() && shareStylePopup == Constants.SHARE_POPUP_STYLE_2) {
                    shareTextToPopupDialog.refreshNativeAds();
                }
            }
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
        super.nativeUnavaiableForActionID(actionID);
    }

    @Override
    public void nativeDidClick(String adId) {
        super.nativeDidClick(adId);

        // Passes a native ad click on to the open style-2 share popup; the ad id itself is not
        // used here.
        if (shareTextToPopupDialog != null && shareTextToPopupDialog.isShowing() &&
                shareStylePopup == Constants.SHARE_POPUP_STYLE_2) {
            shareTextToPopupDialog.nativeDidClick();
        }
    }
}
