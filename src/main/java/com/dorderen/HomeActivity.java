/*
 * Home screen activity that picks one of several layouts from a stored style setting and wires its
 * buttons to the converter, learning, saved-list and settings screens. It also shows banner and
 * native ads in response to CMS callbacks. onCreate runs its steps in a fixed order: layout
 * choice, click listeners, text colours, then CMS start and native-ad setup, because each later
 * step looks up views and reads the homeStyle value set by the first. Styles 5 and 6 replace the
 * two convert buttons with a rotatable circle: onTouch keeps its accumulated angle in startValue,
 * snaps it to quarter turns, and clickConvertCircle picks the converter from that angle. Native-ad
 * state (nativeAdAdded and the ad views) is shared by the native callbacks, refreshNativeAds,
 * removeNativeAd and onStop, and several callbacks pass ad events on to an open
 * SettingsPopupDialog.
 */
package com.dorderen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import com.dorderen.popup_dialogs.SettingsPopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * Extends CMSActivity so the CMS ad callbacks overridden below arrive here. It acts as the click
 * listener for every button and the touch listener for the rotating circle.
 */
public class HomeActivity extends CMSActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Created anew on every settings click. Other callbacks check it for null and isShowing before
     * passing on ad events or dismissing it.
     */
    private SettingsPopupDialog settingsPopupDialog;

    /**
     * Finger angle in degrees around the circle centre, measured clockwise from straight up, in
     * the range -180 to 180 as atan2 returns it. mPrevAngle holds the previous move's value so the
     * two give the rotation step.
     */
    private double mCurrAngle = 0;
    private double mPrevAngle = 0;
    /**
     * Default only: setContentForSelectedScreen overwrites it with the stored style before any
     * other method reads it.
     */
    private int homeStyle = Constants.HOME_SCREEN_STYLE_6;
    private int settingsStyle = Constants.SETTINGS_SCREEN_STYLE_1;
    /**
     * True until the finger drifts more than 2 degrees from clickAngle during a gesture. ACTION_UP
     * reads it to treat the gesture as a tap, then resets it for the next gesture.
     */
    boolean isClickOnCircle = true;
    /**
     * Angle recorded at ACTION_DOWN; it is the reference point for the 2-degree tap tolerance.
     */
    private double clickAngle = 0;

    /**
     * Makes the very first ACTION_MOVE only record the angle instead of rotating. It is set false
     * there and not set back anywhere in this class.
     */
    boolean readFirstTime = true;

    /**
     * Rotation step of the latest move, in degrees.
     */
    double differences = 0;
    /**
     * Accumulated rotation of the circle in degrees. During a drag it is kept between 0 and just
     * under 360; on release it is snapped to 0, 90, 180, 270 or 360, the exact values
     * clickConvertCircle tests.
     */
    private double startValue = 0;

    RelativeLayout rlNativeItemRoot;
    ImageView imgLogo;
    ConstraintLayout clNativeItemRoot;
    RelativeLayout rlNativeItemHolder;
    ImageView imgNativeAd;
    TextView txtNativeAdButtonTitle;
    TextView txtNativeAdTitle;
    /**
     * Keeps the home native ad from being refreshed on every native-available callback.
     * removeNativeAd clears it so a later callback can fill the slot again.
     */
    boolean nativeAdAdded = false;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlMustViewHolder;
    ConstraintLayout clNativeItemHolder;
    ProgressBar pbLoading;
    RelativeLayout rlAdViewHolder;
    /**
     * Found only in the circle layouts (styles 5 and 6). onTouch and animate use it without a null
     * check, which holds because the touch listener is attached only when the view is found.
     */
    ConstraintLayout clRotateCircle;
    /**
     * Null unless the circle layout contains tvConvertTextHome; setTextColorHomeScreen colours it
     * only when it is present.
     */
    AutofitTextView tvConvertTextHome5;

    /**
     * The layout must be set before any findViewById call. setContentForSelectedScreen also sets
     * homeStyle and tvConvertTextHome5, which setTextColorHomeScreen and setupNativeAd (inside
     * initCMS) read, so these calls must keep this order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentForSelectedScreen();

        setButtonsClickListener();

        setTextColorHomeScreen();

        initCMS();

    }

    /**
     * Captures the banner holder and the logo, then starts the CMS with two flags taken from
     * string resources; each flag is true only when its resource reads YES, in any case. It runs
     * the start-interstitial loading flow unless the launching intent carries activityCall=true.
     */
    private void initCMS() {
        rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
        imgLogo = (ImageView) findViewById(R.id.logoHome);

        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
        boolean activityCall = false;
        // A missing extra leaves activityCall false, so a normal launch shows the loading flow; a
        // caller can pass true to skip it.
        if (getIntent().hasExtra("activityCall")) {
            activityCall = getIntent().getExtras().getBoolean("activityCall");
        }
        if (!activityCall) {
            LoadingManager.getInstance().onCreate(HomeActivity.this, getString(R.string.cms_start_interstitial));
        }

        // Runs after imgLogo is assigned, because showing or removing the native ad toggles the
        // logo.
        setupNativeAd();

    }

    /**
     * Reads both style settings, then inflates the matching layout. Styles 5 and 6 get the
     * rotating circle; every other value takes the classic path, which expects separate to-Morse
     * and from-Morse buttons in the layout.
     */
    private void setContentForSelectedScreen() {

        homeStyle = SettingsManager.getInstance(getApplicationContext()).getInt(Constants.HOME_SCREEN_STYLE_NAME);
        settingsStyle = SettingsManager.getInstance(getApplicationContext()).getInt(Constants.SETTINGS_SCREEN_STYLE_NAME);

        if (homeStyle == Constants.HOME_SCREEN_STYLE_1) {
            setContentView(R.layout.home_screen_1);
        } else if (homeStyle == Constants.HOME_SCREEN_STYLE_2) {
            setContentView(R.layout.home_screen_2);
        } else if (homeStyle == Constants.HOME_SCREEN_STYLE_4) {
            setContentView(R.layout.home_screen_4);
        } else if (homeStyle == Constants.HOME_SCREEN_STYLE_5) {
            setContentView(R.layout.home_screen_5);
        } else if (homeStyle == Constants.HOME_SCREEN_STYLE_6) {
            setContentView(R.layout.home_screen_6);
        } else if (homeStyle == Constants.HOME_SCREEN_STYLE_7) {
            setContentView(R.layout.home_screen_7);
        }

        if (homeStyle == Constants.HOME_SCREEN_STYLE_5 || homeStyle == Constants.HOME_SCREEN_STYLE_6) {
            initHomeStyleWithRotateCircle();
        } else {
            homeStyleClassic();
        }
    }

    private void initHomeStyleWithRotateCircle() {

        clRotateCircle = (ConstraintLayout) findViewById(R.id.clRotateCircle);
        // The touch listener and the convert button are wired only when the circle exists in the
        // inflated layout.
        if (clRotateCircle != null) {
            clRotateCircle.setOnTouchListener(this);

            ImageView btnConvert = (ImageView) findViewById(R.id.btnConvert);
            btnConvert.setOnClickListener(this);

            tvConvertTextHome5 = (AutofitTextView) findViewById(R.id.tvConvertTextHome);
        }
    }

    /**
     * The two separate convert buttons are looked up without null checks, so every non-circle
     * layout must define both ids.
     */
    private void homeStyleClassic() {

        ImageView btnConvertToMorseCode = (ImageView) findViewById(R.id.btnConvertToMorseCode);
        btnConvertToMorseCode.setOnClickListener(this);

        ImageView btnConvertFromMorseCode = (ImageView) findViewById(R.id.btnConvertFromMorseCode);
        btnConvertFromMorseCode.setOnClickListener(this);
    }

    /**
     * These three buttons are looked up without null checks, so every home layout must contain
     * them.
     */
    private void setButtonsClickListener() {

        ImageView btnLearnMorseCode = (ImageView) findViewById(R.id.btnLearnMorseCode);
        btnLearnMorseCode.setOnClickListener(this);

        ImageView btnSaved = (ImageView) findViewById(R.id.btnSaved);
        btnSaved.setOnClickListener(this);

        ImageView btnSettings = (ImageView) findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(this);
    }


    /**
     * Sends each button to its screen. Every navigation first calls
     * HelperManager.isCrazyTesterClickDetected() and does nothing when it returns true. The
     * circle's convert button hands off to clickConvertCircle, which applies the same check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSettings: {

                if (!HelperManager.isCrazyTesterClickDetected()) {

                    // Style 1 uses the settings_fpopup_1 layout with the lighter dim alpha; any
                    // other settings style uses settings_popup_2 with the dark dim. Only style-1
                    // dialogs receive native-ad forwarding elsewhere in this class.
                    if (settingsStyle == Constants.SETTINGS_SCREEN_STYLE_1) {

                        settingsPopupDialog = new SettingsPopupDialog(this, R.layout.settings_fpopup_1, Color.BLACK,
                                Constants.DIMMED_BACKGROUND_ALPHA, settingsStyle);

                        settingsPopupDialog.show();
                    } else {
                        settingsPopupDialog = new SettingsPopupDialog(this, R.layout.settings_popup_2, Color.BLACK,
                                Constants.DIMMED_DARK_BACKGROUND_ALPHA, settingsStyle);

                        settingsPopupDialog.show();
                    }
                }
                break;
            }
            case R.id.btnLearnMorseCode: {

                if (!HelperManager.isCrazyTesterClickDetected()) {
                    Intent chooseStandard = new Intent(getApplicationContext(), ChooseStandardActivity.class);
                    startActivity(chooseStandard);
                }
                break;
            }
            case R.id.btnConvertToMorseCode: {

                if (!HelperManager.isCrazyTesterClickDetected()) {
                    Intent convertToMorseCode = new Intent(getApplicationContext(), ConvertToMorseCodeActivity.class);
                    startActivity(convertToMorseCode);
                }
                break;
            }
            case R.id.btnConvertFromMorseCode: {

                if (!HelperManager.isCrazyTesterClickDetected()) {
                    Intent convertMorseCodeToText = new Intent(getApplicationContext(), ConvertMorseCodeToTextActivity.class);
                    startActivity(convertMorseCodeToText);
                }
                break;
            }
            case R.id.btnSaved: {

                if (!HelperManager.isCrazyTesterClickDetected()) {
                    Intent savedList = new Intent(getApplicationContext(), SavedListActivity.class);
                    startActivity(savedList);
                }
                break;
            }
            case R.id.btnConvert: {
                clickConvertCircle();
            }
        }
    }

    /**
     * Turns the finger position into an angle around the view centre and rotates the circle by the
     * change between consecutive moves. atan2(x - xc, yc - y) measures clockwise from straight up:
     * in a 300 by 300 view, a touch at (300,150) gives 90, (150,0) gives 0 and (0,150) gives -90.
     * Returning true consumes the event, so MOVE and UP events keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The centre comes from integer width divided by 2, so a 301 px width gives 150.
        float xc = clRotateCircle.getWidth() / 2;
        float yc = clRotateCircle.getHeight() / 2;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Seeds mCurrAngle so the first move of this gesture measures its step from the
                // touch-down point, not from the previous gesture's last angle.
                mCurrAngle = Math.toDegrees(Math.atan2(x - xc, yc - y));
                clickAngle = mCurrAngle;
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                if (readFirstTime) {
                    mCurrAngle = Math.toDegrees(Math.atan2(x - xc, yc - y));
                    readFirstTime = false;
                } else {
                    mPrevAngle = mCurrAngle;
                    mCurrAngle = Math.toDegrees(Math.atan2(x - xc, yc - y));

                    // Example: previous 30 and current 40 give a step of 10, turning the circle 10
                    // degrees clockwise.
                    differences = -mPrevAngle + mCurrAngle;

                    // Zero duration with fill-after makes the view jump to the new angle and stay
                    // there, so rotation looks continuous as moves arrive.
                    animate(startValue, startValue + differences, 0);
                    // Java's % keeps the sign: startValue 10 with a step of -20 gives -10, which
                    // the next check turns into 350.
                    startValue = (startValue + differences) % 360;

                    if (startValue < 0) {
                        startValue = 360 + startValue;
                    }

                    if (startValue > 360) {
                        startValue = startValue - 360;
                    }

                    // Style 5 relabels the convert text live as the circle crosses each 45-degree
                    // boundary.
                    if (homeStyle == Constants.HOME_SCREEN_STYLE_5) {
                        changeConvertTextHomeStyle5();
                    }

                    // Once the finger moves more than 2 degrees from the touch-down angle, the
                    // gesture counts as a drag. Example: down at -30 and a move to -33 differ by
                    // 3, which clears the flag.
                    if (isClickOnCircle) {
                        if (Math.abs(mCurrAngle - clickAngle) > 2) {
                            isClickOnCircle = false;
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {

                // Snap the circle to the nearest quarter turn
                if (startValue < 45 && startValue > -1) {
                    animate(startValue, 0, 500);
                    startValue = 0;
                } else if (startValue < 135 && startValue > 45) {
                    // Example: a release at 100 animates from 100 to 90 over 500 ms and stores 90.
                    animate(startValue, 90, 500);
                    startValue = 90;
                } else if (startValue < 225 && startValue > 135) {
                    animate(startValue, 180, 500);
                    startValue = 180;
                } else if (startValue < 315 && startValue > 225) {
                    animate(startValue, 270, 500);
                    startValue = 270;
                } else if (startValue < 360 && startValue > 315) {
                    // A release at 350 goes to 360 rather than 0, so the animation turns forward
                    // by 10 instead of back by 350; clickConvertCircle treats 360 like 0.
                    animate(startValue, 360, 500);
                    startValue = 360;
                }

                // A tap counts only if it landed in the upper-left quarter, where mCurrAngle lies
                // between -90 and 0; a tap with no moves still holds its touch-down angle there.
                // The snapped startValue then decides which converter opens.
                if (isClickOnCircle) {
                    if (mCurrAngle < 0 && mCurrAngle > -90) {
                        clickConvertCircle();
                    }
                }
                // Reset so the next gesture starts as a possible tap.
                isClickOnCircle = true;
            }
            break;
        }
        return true;
    }

    /**
     * Rotates about the view's own centre (0.5, 0.5 relative). Fill enabled plus fill-after keep
     * the view drawn at toDegrees when the animation ends, since a view animation does not change
     * the view's real rotation; each new call restarts from fromDegrees.
     */
    private void animate(double fromDegrees, double toDegrees, long durationMillis) {
        final RotateAnimation rotate = new RotateAnimation((float) fromDegrees, (float) toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        clRotateCircle.startAnimation(rotate);
    }

    /**
     * Maps the current angle to a label. The bands around 0, 180 and 360 show the from-Morse text
     * and the bands around 90 and 270 show the to-Morse text, matching what clickConvertCircle
     * opens at those snapped values. A value exactly on a 45-degree boundary matches no branch, so
     * the previous text stays.
     */
    private void changeConvertTextHomeStyle5() {
        if (startValue < 45 && startValue > -1) {
            tvConvertTextHome5.setText(getString(R.string.txtConvertFromMorseCodeHome5));
        } else if (startValue < 135 && startValue > 45) {
            tvConvertTextHome5.setText(getString(R.string.txtConvertToMorseCodeHome5));
        } else if (startValue < 225 && startValue > 135) {
            tvConvertTextHome5.setText(getString(R.string.txtConvertFromMorseCodeHome5));
        } else if (startValue < 315 && startValue > 225) {
            tvConvertTextHome5.setText(getString(R.string.txtConvertToMorseCodeHome5));
        } else if (startValue < 360 && startValue > 315) {
            tvConvertTextHome5.setText(getString(R.string.txtConvertFromMorseCodeHome5));
        }
    }

    /**
     * Uses exact comparisons, so it opens a screen only when startValue is a snapped value. 0, 180
     * and 360 open the from-Morse converter, 90 and 270 open the to-Morse converter, and any other
     * angle, such as 37.5 mid-drag, does nothing.
     */
    private void clickConvertCircle() {
        if (!HelperManager.isCrazyTesterClickDetected()) {
            if (startValue == 0 || startValue == 360 || startValue == 180) {
                Intent convertMorseCodeToTextCircle = new Intent(getApplicationContext(), ConvertMorseCodeToTextActivity.class);
                startActivity(convertMorseCodeToTextCircle);
            } else if (startValue == 90 || startValue == 270) {
                Intent convertToMorseCodeCircle = new Intent(getApplicationContext(), ConvertToMorseCodeActivity.class);
                startActivity(convertToMorseCodeCircle);
            }
        }
    }

    /**
     * Applies the stored colours to whichever home labels exist in the current layout. Most
     * lookups are null-checked because each layout contains a different subset.
     */
    private void setTextColorHomeScreen() {

        TextView tvSettingsTop = findViewById(R.id.tvSettingsUpHome);
        if (tvSettingsTop != null) {
            tvSettingsTop.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_SETTINGS_HOME));
            // On low-density phones (density under 1.1 and isTablet false) the label is set 1 px
            // smaller than the textSizeSettingsHome1 dimension; for example, 14 px becomes 13 px.
            // The saved label below uses the same dimension.
            float density = getResources().getDisplayMetrics().density;
            if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                tvSettingsTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeSettingsHome1) - 1);
            }
        }

        TextView tvSavedUp = findViewById(R.id.tvSavedUpHome);
        if (tvSavedUp != null) {
            tvSavedUp.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_SAVED_HOME));
            float density = getResources().getDisplayMetrics().density;
            if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                tvSavedUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeSettingsHome1) - 1);
            }
        }

        AutofitTextView tvLearn = findViewById(R.id.tvLearnMorseCode);
        if (tvLearn != null) {
            tvLearn.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.HOME_SCREEN_TEXT_COLOR_NAME));
        }

        AutofitTextView tvConvertToMorseCode = findViewById(R.id.tvConvertToMorseCode);
        if (tvConvertToMorseCode != null) {
            tvConvertToMorseCode.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.HOME_SCREEN_TEXT_COLOR_NAME));
        }

        AutofitTextView tvConvertFromMorseCode = findViewById(R.id.tvConvertFromMorseCode);
        if (tvConvertFromMorseCode != null) {
            tvConvertFromMorseCode.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.HOME_SCREEN_TEXT_COLOR_NAME));
        }

        AutofitTextView tvSaved = findViewById(R.id.tvSaved);
        if (tvSaved != null) {
            tvSaved.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.HOME_SCREEN_TEXT_COLOR_NAME));
        }

        AutofitTextView tvSettings = findViewById(R.id.tvSettings);
        if (tvSettings != null) {
            // tvSettings is recoloured only in style 4; in other layouts it keeps its layout
            // colour.
            if (homeStyle == Constants.HOME_SCREEN_STYLE_4) {
                tvSettings.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.HOME_SCREEN_TEXT_COLOR_NAME));
            }
        }

        if (tvConvertTextHome5 != null) {
            tvConvertTextHome5.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.HOME_SCREEN_TEXT_COLOR_NAME));
        }

        // The five circle labels are looked up without null checks, so the style 6 layout must
        // contain all of them.
        if (homeStyle == Constants.HOME_SCREEN_STYLE_6) {
            TextView tvConvert = findViewById(R.id.tvConvertCircleHome);
            tvConvert.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_IN_CIRCLE_HOME));

            TextView tvTextTopCircle = findViewById(R.id.tvTopCircleTextHome);
            tvTextTopCircle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_IN_CIRCLE_HOME));

            TextView tvTextLeftCircle = findViewById(R.id.tvLeftCircleTextHome);
            tvTextLeftCircle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_IN_CIRCLE_HOME));

            TextView tvTextRightCircle = findViewById(R.id.tvRightCircleTextHome);
            tvTextRightCircle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_IN_CIRCLE_HOME));

            TextView tvTextBottomCircle = findViewById(R.id.tvBottomCircleTextHome);
            tvTextBottomCircle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.TEXT_COLOR_IN_CIRCLE_HOME));
        }
    }

    /**
     * showExitInterstitialForActionID reports whether an exit ad was shown. If none was, the
     * activity finishes at once; otherwise takeoverADhiddenForActionID finishes it when that ad
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit))) {
            finish();
        }
    }

    /**
     * Does nothing while the activity is finishing. Otherwise, when the CMS asks for it, the home
     * native ad is hidden and its flag cleared, and the same is done in a showing style-1 settings
     * dialog, so a new ad can fill the slot on the next native-available callback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();
                if (settingsPopupDialog != null && settingsPopupDialog.isShowing() && settingsStyle == Constants.SETTINGS_SCREEN_STYLE_1) {
                    settingsPopupDialog.removeNativeAd();
                }
            }
        }
    }

    /**
     * Handles only the cms_banner action. The holder is shown and emptied before the new banner is
     * added, so repeated callbacks never stack banners. In style 6 the rotate-button guidelines
     * move to 0.69 and 1.346 of the parent height (a value above 1 places the guideline past the
     * parent's bottom edge), and on low-density phones the circle's convert text becomes
     * top-aligned. In style 4, low-density phones get logo guidelines of 0.07 and 0.47.
     */
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);
            if (banner != null) {

                if (rlAdViewHolder != null) {
                    rlAdViewHolder.setVisibility(View.VISIBLE);
                    rlAdViewHolder.removeAllViews();
                    rlAdViewHolder.addView(banner);

                    if (homeStyle == Constants.HOME_SCREEN_STYLE_6) {
                        Guideline glTopOfRotateBtn = findViewById(R.id.topOfRotateBtn);
                        Guideline glBottomOfRotateBtn = findViewById(R.id.bottomOfRotateBtn);

                        glTopOfRotateBtn.setGuidelinePercent(0.69f);
                        glBottomOfRotateBtn.setGuidelinePercent(1.346f);

                        float density = getResources().getDisplayMetrics().density;
                        if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                            TextView tvConvert = findViewById(R.id.tvConvertCircleHome);
                            tvConvert.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                            if (homeStyle == Constants.HOME_SCREEN_STYLE_4) {
                                Guideline glTopOfLogo = findViewById(R.id.topOfLogo);
                                Guideline glBottomOfLogo = findViewById(R.id.bottomOfLogo);

                                glTopOfLogo.setGuidelinePercent(0.1f);
                                glBottomOfLogo.setGuidelinePercent(0.47f);
                            }
                        }
                    } else if (homeStyle == Constants.HOME_SCREEN_STYLE_4) {
                        float density = getResources().getDisplayMetrics().density;
                        if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
                            Guideline glTopOfLogo = findViewById(R.id.topOfLogo);
                            Guideline glBottomOfLogo = findViewById(R.id.bottomOfLogo);

                            glTopOfLogo.setGuidelinePercent(0.07f);
                            glBottomOfLogo.setGuidelinePercent(0.47f);
                        }
                    }


                }
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the holder's space is released when no banner is
     * available.
     */
    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);

        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    /**
     * Completes the actions that wait for an ad to close: the exit ad finishes the activity (see
     * onBackPressed), and the back ad dismisses the settings dialog (see
     * showExitPopupInterstitial).
     */
    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);

        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))) {

            finish();

        } else if (actionID.equalsIgnoreCase(getString(R.string.cms_back))) {
            if (settingsPopupDialog != null) {
                if (settingsPopupDialog.isShowing()) {
                    settingsPopupDialog.dismiss();
                }
            }
        }
    }

    /**
     * Dismisses the settings dialog at once when no cms_back interstitial is shown; when one is
     * shown, dismissal waits for takeoverADhiddenForActionID. settingsPopupDialog is used without
     * a null check, so this must only be called while a dialog exists.
     */
    public void showExitPopupInterstitial() {

        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
            settingsPopupDialog.dismiss();
        }
    }

    /**
     * Passes start-interstitial availability on to LoadingManager, which initCMS started for the
     * same action.
     */
    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }

    /**
     * On a CMS start or restart, an open settings dialog is closed first. LoadingManager then runs
     * the start-interstitial flow; its last flag is true only when the stored
     * showLoadingAfterCMSRestart setting reads YES in any case.
     */
    @Override
    public void cmsStarted() {
        super.cmsStarted();

        if (settingsPopupDialog != null) {
            if (settingsPopupDialog.isShowing()) {
                settingsPopupDialog.dismiss();
            }
        }

        LoadingManager.getInstance().cmsStarted(HomeActivity.this, getString(R.string.cms_start_interstitial),
                SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));

    }

    /**
     * Makes two independent checks on the cms_native action. The home slot is filled once when
     * nativesHome is YES and no ad is shown yet. A showing style-1 settings dialog without its own
     * ad is refreshed when nativesSettings is YES.
     */
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native)) && SettingsManager.getInstance(this).getString("nativesHome").equalsIgnoreCase("YES") && !nativeAdAdded) {
            // Set before refreshNativeAds, which sets it again on success or clears it through
            // removeNativeAd when no usable ad exists.
            nativeAdAdded = true;
            refreshNativeAds();
        }

        if (actionID.equalsIgnoreCase(getString(R.string.cms_native)) && SettingsManager.getInstance(this).getString("nativesSettings").equalsIgnoreCase("YES")) {
            if (settingsPopupDialog != null && settingsPopupDialog.isShowing() && !settingsPopupDialog.isNativeAdAdded() && settingsStyle == Constants.SETTINGS_SCREEN_STYLE_1) {
                settingsPopupDialog.refreshNativeAds();
            }
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
        super.nativeUnavaiableForActionID(actionID);
    }

    /**
     * Caches the native-ad views and styles them from settings before any ad arrives. The roots
     * start INVISIBLE, keeping their layout space; refreshNativeAds makes them visible and
     * removeNativeAd sets them GONE. Both root containers are used without null checks, so every
     * home layout must contain them.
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

        rlNativeItemRoot.setVisibility(View.INVISIBLE);
        clNativeItemRoot.setVisibility(View.INVISIBLE);

        // Default holder span is 25% to 75% of the width. setDynamicDimensionForNative may
        // override it for low-density phones, so it must run after this call.
        setupGuidelineForNative(0.25f, 0.75f);

        setDynamicDimensionForNative();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        // The CTA background is a plain rectangle. It gets 5 dp on all four corners (eight radii,
        // an x and a y per corner) when nativesHomeCtaRadius is YES, and a 3 dp stroke when
        // nativesHomeCtaStroke is YES.
        if (SettingsManager.getInstance(this).getString("nativesHomeCtaRadius").equalsIgnoreCase("YES")) {
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }

        shape.setColor(SettingsManager.getInstance(this).getColor("nativesHomeCtaBgdColor"));

        if (SettingsManager.getInstance(this).getString("nativesHomeCtaStroke").equalsIgnoreCase("YES")) {
            int stroke = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(stroke, SettingsManager.getInstance(this).getColor("nativesHomeCtaStrokeColor"));
        }

        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesHomeTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesHomeCtaTextColor"));

        txtNativeAdButtonTitle.setBackgroundDrawable(shape);

        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesHomeBgdColor"));
        clNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesHomeBgdColor"));
    }

    /**
     * Sets the left and right holder guidelines as fractions of the parent width; for example,
     * 0.25 and 0.75 centre a holder half the width. The params are set back on each guideline so
     * the layout picks up the new percent.
     */
    private void setupGuidelineForNative(float leftOfNative, float rightOfNative) {
        Guideline guidelineLeft = (Guideline) findViewById(R.id.leftOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        paramsB.guidePercent = leftOfNative;
        guidelineLeft.setLayoutParams(paramsB);

        Guideline guidelineRight = (Guideline) findViewById(R.id.rightOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        paramsTB.guidePercent = rightOfNative;
        guidelineRight.setLayoutParams(paramsTB);
    }

    /**
     * Only low-density phones (density below 1.1 and isTablet false) get adjusted guidelines,
     * chosen per home style; style 4 and any style without a branch get none. Each branch looks up
     * guidelines without null checks, so the chosen layout must define them. Example: style 6 at
     * density 1.0 changes the holder from 0.25–0.75 to 0.26–0.74.
     */
    private void setDynamicDimensionForNative() {
        float density = getResources().getDisplayMetrics().density;
        if (density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
            if (homeStyle == Constants.HOME_SCREEN_STYLE_1) {
                Guideline glBottomOfLogo = findViewById(R.id.bottomOfLogo);
                Guideline glTopOfButtons = findViewById(R.id.topOfButtons);

                glBottomOfLogo.setGuidelinePercent(0.53f);
                glTopOfButtons.setGuidelinePercent(0.55f);
            } else if (homeStyle == Constants.HOME_SCREEN_STYLE_2) {
                Guideline glTopOfLogo = findViewById(R.id.topOfLogo);
                Guideline glBottomOfLogo = findViewById(R.id.bottomOfLogo);
                Guideline glTopOfButtons = findViewById(R.id.topOfButtons);

                glTopOfLogo.setGuidelinePercent(0.13f);
                glBottomOfLogo.setGuidelinePercent(0.51f);
                glTopOfButtons.setGuidelinePercent(0.52f);
            } else if (homeStyle == Constants.HOME_SCREEN_STYLE_5) {
                Guideline glBottomOfText = findViewById(R.id.bottomOfTextConvertHome5);
                Guideline glTopOfImageLearnMorseCode = findViewById(R.id.TopOfLearnHome5);
                Guideline glBottomOfLogo = findViewById(R.id.bottomOfLogo);
                Guideline glLeftOfNative = findViewById(R.id.leftOfNativeHome);
                Guideline glRightOfNative = findViewById(R.id.rightOfNativeHome);

                glBottomOfText.setGuidelinePercent(0.46f);
                glTopOfImageLearnMorseCode.setGuidelinePercent(0.55f);
                glBottomOfLogo.setGuidelinePercent(0.51f);

                // Style 5 also sets a second pair of native guidelines, leftOfNativeHome and
                // rightOfNativeHome, to 0.2 and 0.8, next to the holder guidelines at 0.19 and
                // 0.81.
                glLeftOfNative.setGuidelinePercent(0.2f);
                glRightOfNative.setGuidelinePercent(0.8f);

                setupGuidelineForNative(0.19f, 0.81f);

            } else if (homeStyle == Constants.HOME_SCREEN_STYLE_6) {
                Guideline glBottomOfLogo = findViewById(R.id.bottomOfLogo);

                glBottomOfLogo.setGuidelinePercent(0.52f);

                setupGuidelineForNative(0.26f, 0.74f);

            } else if (homeStyle == Constants.HOME_SCREEN_STYLE_7) {
                Guideline glTopOfLogo = findViewById(R.id.topOfLogo);
                Guideline glBottomOfLogo = findViewById(R.id.bottomOfLogo);
                Guideline glBottomOfButtons = findViewById(R.id.bottomOfButtons);

                glTopOfLogo.setGuidelinePercent(0.13f);
                glBottomOfLogo.setGuidelinePercent(0.5f);
                glBottomOfButtons.setGuidelinePercent(0.99f);

                setupGuidelineForNative(0.27f, 0.73f);

            }
        }
    }

    /**
     * Shows a native ad only when the CMS returns one with a horizontal image link and nativesHome
     * is YES; otherwise the slot is removed and the logo comes back. While the image loads, the
     * holder is hidden behind the progress bar. A failed load removes the ad, and a completed load
     * reveals the holder and the must-view text.
     */
    private void refreshNativeAds() {
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
        if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(this).getString("nativesHome").equalsIgnoreCase("YES")) {
            imgLogo.setVisibility(View.INVISIBLE);

            rlNativeItemRoot.setVisibility(View.VISIBLE);
            clNativeItemRoot.setVisibility(View.VISIBLE);
            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());

            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            clNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);

            Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());

            // Stays hidden until onLoadingComplete shows it together with the holder.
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
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (pbLoading != null && rlNativeItemRoot != null) {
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

            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);

            // Registers the image, title and call-to-action inside the root view for ad
            // interaction.
            nativeAd.registerViewForInteraction(this, rlNativeItemRoot, listOfViewsToRegister);

            View mustView = nativeAd.mustIncludeView(this);
            // Clears any must-include view from a previous ad before adding the new one, so
            // repeated refreshes do not stack them.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                rlMustViewHolder.removeAllViews();
            }
            if (mustView != null) {
                rlMustViewHolder.addView(mustView);
            }

            // Reports the ad, by its id, as used once its views are filled and registered.
            CMSMain.nativeAdUsed(this, nativeAd.getAdID());

            nativeAdAdded = true;
        } else {
            removeNativeAd();
        }
    }

    /**
     * Reverses a shown ad: the logo returns, both roots become GONE and nativeAdAdded is cleared,
     * so the next native-available callback may fill the slot. It is public and is also called
     * from the image-load failure callback.
     */
    public void removeNativeAd() {
        imgLogo.setVisibility(View.VISIBLE);

        rlNativeItemRoot.setVisibility(View.GONE);
        clNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }

    /**
     * After a native ad click, the home slot is refilled through refreshNativeAds, and the click
     * is passed on to a showing style-1 settings dialog.
     */
    @Override
    public void nativeDidClick(String adID) {
        super.nativeDidClick(adID);
        refreshNativeAds();

        if (settingsPopupDialog != null && settingsPopupDialog.isShowing() && settingsStyle == Constants.SETTINGS_SCREEN_STYLE_1) {
            settingsPopupDialog.nativeDidClick();
        }
    }

}
