/*
 * Robolectric tests for the home screen in each of its styles, for the rotating circle of the
 * circle styles, and for the settings popup with its outward links. home() stores the home and
 * settings style in the utils Constants singleton and then builds the activity. click moves the
 * system clock on a second before each click so the debounce accepts it, and next turns the next
 * started intent into the class it targets. The circle helpers turn angles, measured clockwise
 * from the top, into touch points on the circle view, and shownAngle reads the resulting angle
 * back from the circle's last animation. Readability is checked as the contrast ratio between text
 * colour and background colour.
 */
package com.dorderen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.popup_dialogs.SettingsPopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void resetClickClock() {
        // The debounce time is static and the clock restarts with each test.
        ReflectionHelpers.setStaticField(HelperManager.class, "mLastClickTime", 0L);
    }

    /**
     * Both styles must be stored before the activity is built.
     */
    private static HomeActivity home(int homeStyle, int settingsStyle) {
        com.dorderen.utils.Constants.getInstance().putValue("homeScreenStyle", "" + homeStyle);
        com.dorderen.utils.Constants.getInstance().putValue("settingsScreenStyle", "" + settingsStyle);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * assertTrue fails when no click listener is set, since performClick returns true only when
     * one ran.
     */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    /**
     * Returns null when nothing was started, which tests use to show that a gesture opened no
     * screen; an unknown class name fails the test as an assertion.
     */
    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // WCAG contrast of a label's text colour against the colour behind it: 4.5 reads well.
    private static void assertReadable(View label, View behind) {
        // The view behind must have a ColorDrawable background, or the cast fails; white on black
        // gives (1 + 0.05) / (0 + 0.05) = 21, far above 4.5, and a failure names the label's
        // resource.
        int fg = ((TextView) label).getCurrentTextColor();
        int bg = ((ColorDrawable) behind.getBackground()).getColor();
        double a = luminance(fg), b = luminance(bg);
        assertTrue(label.getResources().getResourceEntryName(label.getId()),
                (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5);
    }

    /**
     * Relative luminance: the loop takes red, green and blue at shifts 16, 8 and 0, turns each 0
     * to 255 channel back into linear light and weights it, and alpha is ignored; white gives 1.0,
     * black 0.0, and a channel of 0x80 gives about 0.216 before weighting.
     */
    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /**
     * Fails unless the settings button opens a SettingsPopupDialog that is showing; the dialog is
     * returned so its views can be clicked.
     */
    private static Dialog openSettings(HomeActivity activity) {
        click(activity.findViewById(R.id.btnSettings));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsPopupDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachHomeStyleOpensWithItsButtonsWorking() {
        // Of styles 1 to 6, only 4 and 5 have the rotating circle and a single Convert button; the
        // rest have one button for each direction.
        for (int style = 1; style <= 6; style++) {
            HomeActivity activity = home(style, 1);
            boolean circle = style == 4 || style == 5;
            assertNotNull(((ImageView) activity.findViewById(R.id.logoHome)).getDrawable());
            assertEquals("style " + style, circle, activity.findViewById(R.id.clRotateCircle) != null);
            assertReadable(activity.findViewById(R.id.tvLearnMorseCode), activity.findViewById(R.id.btnLearnMorseCode));
            assertReadable(activity.findViewById(R.id.tvSavedUpHome), activity.findViewById(R.id.btnSaved));
            assertReadable(activity.findViewById(R.id.tvSettingsUpHome), activity.findViewById(R.id.btnSettings));

            click(activity.findViewById(R.id.btnLearnMorseCode));
            assertEquals(ChooseStandardActivity.class, next(activity));
            click(activity.findViewById(R.id.btnSaved));
            assertEquals(SavedListActivity.class, next(activity));
            if (circle) {
                click(activity.findViewById(R.id.btnConvert));
                assertEquals(ConvertMorseCodeToTextActivity.class, next(activity));
            } else {
                click(activity.findViewById(R.id.btnConvertToMorseCode));
                assertEquals(ConvertToMorseCodeActivity.class, next(activity));
                click(activity.findViewById(R.id.btnConvertFromMorseCode));
                assertEquals(ConvertMorseCodeToTextActivity.class, next(activity));
            }
            openSettings(activity);

            // Back finishes home, which ends the checks for each style.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    // Angles as the app measures them: clockwise from straight up, in degrees.
    private static void touch(View circle, int action, double angle) {
        // Points lie at a third of the smaller side from the view's centre, with angle 0 straight
        // up and 90 to the right because y grows downwards; a 300 by 300 view at 90 degrees gives
        // (250, 150).
        double r = Math.min(circle.getWidth(), circle.getHeight()) / 3.0;
        float x = (float) (circle.getWidth() / 2 + r * Math.sin(Math.toRadians(angle)));
        float y = (float) (circle.getHeight() / 2 - r * Math.cos(Math.toRadians(angle)));
        // Event times come from the Robolectric uptime clock, which tap and click move on; the
        // event is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        circle.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The turn is sent in moves of at most 20 degrees: a turn of 70 gives 4 steps of 17.5 degrees,
     * and the first move repeats the starting point.
     */
    private static void drag(View circle, double from, double by) {
        touch(circle, MotionEvent.ACTION_DOWN, from);
        int steps = (int) Math.ceil(Math.abs(by) / 20);
        for (int i = 0; i <= steps; i++) {
            touch(circle, MotionEvent.ACTION_MOVE, from + by * i / steps);
        }
        touch(circle, MotionEvent.ACTION_UP, from + by);
    }

    /**
     * The clock jumps a second first so the tap passes the debounce, and then a down and an up at
     * the same point make the tap.
     */
    private static void tap(View circle, double angle) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        touch(circle, MotionEvent.ACTION_DOWN, angle);
        touch(circle, MotionEvent.ACTION_UP, angle);
    }

    // The angle the circle is left at by its last (snap) animation.
    private static long shownAngle(View circle) {
        // The animation is initialised with the view's size, started at time 0 and sampled 60 s
        // later, so for any duration under a minute the result is its end state.
        Animation animation = circle.getAnimation();
        animation.initialize(circle.getWidth(), circle.getHeight(), circle.getWidth(), circle.getHeight());
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(60_000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // A rotation matrix holds cos at MSCALE_X and sin at MSKEW_Y, so atan2 gives -180 to 180
        // degrees; adding 360, rounding and taking the remainder maps this to 0 to 359, e.g. -90
        // becomes 270.
        return Math.round(Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])) + 360) % 360;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // the labels' widths come from their text
    public void circleTurnsWithTheFingerSnapsAndPicksTheDirection() {
        HomeActivity activity = home(4, 1);
        View circle = activity.findViewById(R.id.clRotateCircle);
        TextView label = activity.findViewById(R.id.tvConvertTextHome);
        // A zero width would put every touch at the view's corner, so the layout must have given
        // the circle a real size.
        assertTrue(circle.getWidth() > 0);
        // The label is its own background here.
        assertReadable(label, label);

        // A clockwise drag of 70 degrees snaps to a quarter turn clockwise: text to Morse.
        drag(circle, -30, 70);
        assertEquals(90, shownAngle(circle));
        assertEquals(activity.getString(R.string.txtConvertToMorseCodeHome5), label.getText().toString());
        // The drag alone opens nothing; the following tap opens the direction the circle now
        // shows.
        assertNull(next(activity));
        tap(circle, -45);
        assertEquals(ConvertToMorseCodeActivity.class, next(activity));

        // Back past the start (a drag that ends in the tap quarter is no tap): 350 snaps to 360.
        drag(circle, 80, -100);
        assertNull(next(activity));
        assertEquals(0, shownAngle(circle));
        assertEquals(activity.getString(R.string.txtConvertFromMorseCodeHome5), label.getText().toString());
        // Turned back to 0, the Convert button opens Morse to text.
        click(activity.findViewById(R.id.btnConvert));
        assertEquals(ConvertMorseCodeToTextActivity.class, next(activity));

        // Across the bottom of the circle: 360 + 250 snaps to 270, text to Morse again.
        drag(circle, 100, 250);
        assertEquals(270, shownAngle(circle));
        click(activity.findViewById(R.id.btnConvert));
        assertEquals(ConvertToMorseCodeActivity.class, next(activity));

        // A short drag falls back: 270 - 80 = 190 snaps to 180, Morse to text; a tap opens it.
        drag(circle, 10, -80);
        assertEquals(180, shownAngle(circle));
        tap(circle, -60);
        assertEquals(ConvertMorseCodeToTextActivity.class, next(activity));

        // Style 6 turns the same way, without a label.
        activity = home(5, 1);
        circle = activity.findViewById(R.id.clRotateCircle);
        // -30 + 110 = 80, which snaps to 90, the same quarter as the 70 degree drag.
        drag(circle, -30, 110);
        assertEquals(90, shownAngle(circle));
        // Turned to the top, either side label lies above the Convert button.
        int buttonTop = activity.findViewById(R.id.btnConvert).getTop() - circle.getTop();
        for (int id : new int[]{R.id.tvLeftCircleTextHome, R.id.tvRightCircleTextHome}) {
            View side = activity.findViewById(id);
            // After a quarter turn, a label's horizontal distance from the nearer side becomes its
            // distance from the top, so that distance plus half its height is where its lower edge
            // lands, which must stay above the button.
            int centre = side.getLeft() + side.getWidth() / 2;
            assertTrue(Math.min(centre, circle.getWidth() - centre) + side.getHeight() / 2 <= buttonTop);
        }
        // Turned to 90, a tap opens text to Morse.
        tap(circle, -10);
        assertEquals(ConvertToMorseCodeActivity.class, next(activity));
    }

    @Test
    public void settingsActionsOpenTheirIntentsInBothStyles() {
        // Both settings styles are checked; only style 1 has the tBackSettings1 header, whose
        // contrast is checked against the close button.
        for (int style = 1; style <= 2; style++) {
            HomeActivity activity = home(1, style);
            String pkg = activity.getPackageName();
            SettingsManager settings = SettingsManager.getInstance(activity);
            // A different feedback address in each pass shows that the mail intent reads the
            // current value.
            com.dorderen.utils.Constants.getInstance().putValue("feedbackMail", "help" + style + "@morse.test");
            Dialog dialog = openSettings(activity);
            assertEquals(style == 1, dialog.findViewById(R.id.tBackSettings1) != null);
            assertReadable(dialog.findViewById(R.id.tvMorseCodeSettingsPopup), dialog.findViewById(R.id.clMorseCodeSettingsPopup));
            assertReadable(dialog.findViewById(R.id.tvMoreAppsSettingsPopup), dialog.findViewById(R.id.clMoreAppsSettingsPopup));
            if (style == 1)
                assertReadable(dialog.findViewById(R.id.tBackSettings1), dialog.findViewById(R.id.btnCloseSettingsPopup));

            click(dialog.findViewById(R.id.clMorseCodeSettingsPopup));
            assertEquals(MorseCodeAlphabetActivity.class, next(activity));

            click(dialog.findViewById(R.id.clRateAppSettingsPopup));
            // Rate opens the store URI built from the package name.
            assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(activity).getNextStartedActivity().getData());

            click(dialog.findViewById(R.id.clSendFeedbackSettingsPopup));
            // Feedback starts a chooser that wraps a send intent addressed to the configured
            // feedback address.
            Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[]{settings.getString("feedbackMail")}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

            click(dialog.findViewById(R.id.clShareAppSettingsPopup));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // Share sends the web link to the app as plain text through a chooser.
            assertEquals("https://play.google.com/store/apps/details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));

            click(dialog.findViewById(R.id.clMoreAppsSettingsPopup));
            assertEquals(Uri.parse("market://search?q=pub:" + settings.getString("moreApps")),
                    shadowOf(activity).getNextStartedActivity().getData());

            click(dialog.findViewById(R.id.clPrivacyPolicySettingsPopup));
            Intent privacy = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, privacy.getAction());
            assertEquals(Uri.parse(settings.getString("privacyPolicyUrl")), privacy.getData());

            // The popup closes both through its close button and through back.
            click(dialog.findViewById(R.id.btnCloseSettingsPopup));
            assertFalse(dialog.isShowing());
            dialog = openSettings(activity);
            dialog.onBackPressed();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void storeLinksFallBackToTheWebAndEmptyPrivacyLinkOpensNothing() {
        HomeActivity activity = home(1, 1);
        String pkg = activity.getPackageName();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException instead of being recorded, so the app shows its error toast
        // and nothing is queued.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Dialog dialog = openSettings(activity);

        // No store app and no browser: each store action says so.
        click(dialog.findViewById(R.id.clRateAppSettingsPopup));
        assertEquals(activity.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        click(dialog.findViewById(R.id.clMoreAppsSettingsPopup));
        assertEquals(activity.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A browser but no store app: the web links.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri rateWeb = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
        Uri moreWeb = Uri.parse("http://play.google.com/store/search?q=pub:"
                + SettingsManager.getInstance(activity).getString("moreApps"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, rateWeb), browser);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, moreWeb), browser);
        click(dialog.findViewById(R.id.clRateAppSettingsPopup));
        assertEquals(rateWeb, shadowOf(activity).getNextStartedActivity().getData());
        click(dialog.findViewById(R.id.clMoreAppsSettingsPopup));
        assertEquals(moreWeb, shadowOf(activity).getNextStartedActivity().getData());

        // An empty privacy link starts nothing and leaves the popup open.
        com.dorderen.utils.Constants.getInstance().putValue("privacyPolicyUrl", "");
        click(dialog.findViewById(R.id.clPrivacyPolicySettingsPopup));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }
}
