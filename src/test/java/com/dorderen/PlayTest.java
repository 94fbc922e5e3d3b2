/*
 * Robolectric tests of ConvertedTextActivity's four ways of playing the Morse: sound, vibration, a
 * white screen and the camera torch. Each test starts the screen through start with a screen
 * style, clicks a play button and advances the main looper clock to instants taken from the class
 * timing, then checks which output is active, which icon the button shows and which character is
 * highlighted. Sound and vibration are read from Robolectric shadows, the SoundPool being taken
 * from the SoundManager singleton by reflection, while permission answers are delivered through
 * the activity's result dispatch. setUp moves the static click debounce time back so the first
 * click of each test is accepted, and the TroubledCamera shadow replaces Camera in one test to
 * make opening or the preview fail.
 */
package com.dorderen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/**
 * Playback of the converted Morse on ConvertedTextActivity. With the times of settings.xml
 * (dot 100, dash 300, space 300, slash 700, 100 between symbols, 300 lead-in) ".- / -..." plays
 * its symbols at 400, 600, 1000, 1400, 2200, 2600, 3000, 3200, 3400 ms and ends at 3500 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * A, a word gap and B, with single spaces between letters; its timings are those in the class
     * comment.
     */
    private static final String MORSE = ".- / -...";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // No click accepted lately (the debounce state is static).
        ReflectionHelpers.setStaticField(HelperManager.class, "mLastClickTime", SystemClock.elapsedRealtime() - 1000);
    }

    // As ConvertToMorseCodeActivity starts it for "A B": the Morse goes under "convertedText".
    private ActivityController<ConvertedTextActivity> start(int style) {
        // The style is written to the settings singleton before setup, since the screen reads it
        // while being created; style 2 lays the screen out without a sound button.
        com.dorderen.utils.Constants.getInstance().putValue("convertedScreenStyle", String.valueOf(style));
        // isConvertedText is set to true and the plain text goes under convertedMorse, as the
        // conversion screen sends them.
        Intent intent = new Intent(app, ConvertedTextActivity.class).putExtra("convertedText", MORSE)
                .putExtra("isConvertedText", true).putExtra("convertedMorse", "A B");
        return Robolectric.buildActivity(ConvertedTextActivity.class, intent).setup();
    }

    private static void idle(long ms) {
        // Runs every main looper task due within ms, which drives each playback step at its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The icon the button shows.
    private static int icon(ConvertedTextActivity activity, int id) {
        // The resource id the drawable was created from, compared with the play and stop icon ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(ConvertedTextActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    // Index of the highlighted character, or -1.
    private static int highlighted(ConvertedTextActivity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        // Plain text without spans means nothing is highlighted.
        if (!(text instanceof Spanned)) return -1;
        TextAppearanceSpan[] spans = ((Spanned) text).getSpans(0, text.length(), TextAppearanceSpan.class);
        // Start of the first TextAppearanceSpan; with several, only the first is reported.
        return spans.length == 0 ? -1 : ((Spanned) text).getSpanStart(spans[0]);
    }

    // The user's answer to the last permission request, delivered as the system delivers it.
    private static void answer(ConvertedTextActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result value for the single permission asked, under the extra keys a permission
        // result carries.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Dispatched under the requestPermissions result name so the activity's permission result
        // callback runs with this answer.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
    }

    private ShadowSoundPool soundPool() {
        // The private SoundPool of the SoundManager singleton, so its shadow records what the
        // screen played.
        return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(app), "soundPool"));
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void soundPlaysDahForDotsAndLongDahForDashes() {
        ConvertedTextActivity activity = start(1).get();
        ShadowSoundPool pool = soundPool();

        // Idle, the button shows the play icon.
        assertEquals(R.drawable.play_by_sound, icon(activity, R.id.btnPlayBySoundConvertedText));
        activity.findViewById(R.id.btnPlayBySoundConvertedText).performClick();
        assertEquals(R.drawable.stop_by_sound, icon(activity, R.id.btnPlayBySoundConvertedText));
        // At 400 ms the first dot plays as dah, with no long_dah yet and the first Morse character
        // highlighted.
        idle(400);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.dah).size());
        assertFalse(pool.wasResourcePlayed(R.raw.long_dah));
        assertEquals(0, highlighted(activity, R.id.tvConvertedText));
        // At 600 ms the dash plays as long_dah and the highlight moves to index 1.
        idle(200);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.long_dah).size());
        assertEquals(1, highlighted(activity, R.id.tvConvertedText));

        // At 3600 ms playback is over: four dots (one of A, three of B) and two dashes, icon back
        // to play, no highlight.
        idle(3000);
        assertEquals(4, pool.getResourcePlaybacks(R.raw.dah).size());
        assertEquals(2, pool.getResourcePlaybacks(R.raw.long_dah).size());
        assertEquals(R.drawable.play_by_sound, icon(activity, R.id.btnPlayBySoundConvertedText));
        assertEquals(-1, highlighted(activity, R.id.tvConvertedText));
    }

    @Test
    public void vibrationVibratesForEachDotAndDashOnStyle2() {
        ConvertedTextActivity activity = start(2).get();
        // Style 2 has no sound button.
        assertNull(activity.findViewById(R.id.btnPlayBySoundConvertedText));

        activity.findViewById(R.id.btnPlayByVibration).performClick();
        assertEquals(R.drawable.stop_by_vibration, icon(activity, R.id.btnPlayByVibration));
        idle(400);
        assertTrue(vibrator().isVibrating());
        // At 400 ms the dot vibrates for 100 ms; at 600 ms the dash for 300 ms.
        assertEquals(100, vibrator().getMilliseconds());
        idle(200);
        assertEquals(300, vibrator().getMilliseconds());
        // The text view highlights A, index 0 of "A B".
        assertEquals(0, highlighted(activity, R.id.tvConvertedMorse));
        idle(900); // the slash: no vibration
        assertFalse(vibrator().isVibrating());
        idle(1100); // the dash of B
        assertTrue(vibrator().isVibrating());
        // At 2600 ms index 5 of ".- / -..." is B's dash and index 2 of "A B" is B.
        assertEquals(5, highlighted(activity, R.id.tvConvertedText));
        assertEquals(2, highlighted(activity, R.id.tvConvertedMorse));

        // At 3600 ms playback has ended and the icon is back to play.
        idle(1000);
        assertEquals(R.drawable.play_by_vibration, icon(activity, R.id.btnPlayByVibration));
    }

    @Test
    public void screenShowsWhiteBackgroundForEachDotAndDash() {
        ConvertedTextActivity activity = start(1).get();

        activity.findViewById(R.id.btnPlayByScreen).performClick();
        // Screen mode hides the layout and the ad holder, and the white background waits for the
        // first symbol.
        assertEquals(View.GONE, visibility(activity, R.id.clConvertedTextLayout));
        assertEquals(View.GONE, visibility(activity, R.id.rlAdViewHolder));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ivWhiteBackgroundConvertedText));
        idle(400);
        // At 400 ms the dot turns the white background on for 100 ms, off at 500 ms, and the dash
        // shows it again at 600 ms.
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivWhiteBackgroundConvertedText));
        idle(100);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ivWhiteBackgroundConvertedText));
        idle(100);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivWhiteBackgroundConvertedText));
        idle(500); // the space
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ivWhiteBackgroundConvertedText));

        // At 4100 ms the playback is over and the layout, background and ad holder are all
        // visible.
        idle(3000);
        assertEquals(View.VISIBLE, visibility(activity, R.id.clConvertedTextLayout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivWhiteBackgroundConvertedText));
        assertEquals(View.VISIBLE, visibility(activity, R.id.rlAdViewHolder));
    }

    @Test
    public void flashTurnsTorchOnForEachDotAndDash() {
        // A flash and a granted camera permission, so the click opens the camera at once.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConvertedTextActivity activity = start(1).get();

        activity.findViewById(R.id.btnPlayByFlash).performClick();
        assertEquals(R.drawable.stop_by_flash, icon(activity, R.id.btnPlayByFlash));
        // The activity's camera field is read directly to follow the torch.
        Camera camera = activity.camera;
        assertNotNull(camera);
        idle(400);
        // At 400 ms the dot turns the torch on; it is off at 500 ms and on again for the dash at
        // 600 ms.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(0, highlighted(activity, R.id.tvConvertedText));
        idle(100);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        idle(100);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        idle(3000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // Once playback ends the torch is off, the camera released and the field cleared.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(activity.camera);
        assertEquals(R.drawable.play_by_flash, icon(activity, R.id.btnPlayByFlash));
    }

    /** A camera that another app holds (open fails), or whose preview cannot start. */
    @Implements(Camera.class)
    public static class TroubledCamera extends ShadowCamera {
        /**
         * While set, open throws as when the camera service cannot be reached.
         */
        static boolean held;
        /**
         * The last camera opened, kept so the test can check it was released.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            if (held) throw new RuntimeException("Fail to connect to camera service");
            // Otherwise opening goes to the default shadow.
            return opened = ShadowCamera.open();
        }

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) throws IOException {
            // Every attempt to set a preview texture fails, so no preview can start.
            throw new IOException("no preview");
        }
    }

    @Test
    @Config(shadows = TroubledCamera.class)
    public void flashWithoutAWorkingCameraLeavesTheScreenIdle() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConvertedTextActivity activity = start(1).get();

        // Opening fails: no camera is kept and the icon stays on play.
        TroubledCamera.held = true;
        activity.findViewById(R.id.btnPlayByFlash).performClick();
        assertNull(activity.camera);
        assertEquals(R.drawable.play_by_flash, icon(activity, R.id.btnPlayByFlash));

        TroubledCamera.held = false;   // opened, but no preview: the camera is given back
        // Past the click debounce before the second press.
        idle(600);
        activity.findViewById(R.id.btnPlayByFlash).performClick();
        assertTrue(shadowOf(TroubledCamera.opened).isReleased());
        assertNull(activity.camera);
        assertEquals(R.drawable.play_by_flash, icon(activity, R.id.btnPlayByFlash));
    }

    @Test
    public void flashAsksForCameraPermissionAndNeedsAFlash() {
        PackageManager packageManager = app.getPackageManager();
        // No flash feature and the camera permission denied.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ConvertedTextActivity activity = start(1).get();
        ShadowActivity shadowActivity = shadowOf(activity);

        // No flash: a toast, and no permission asked.
        activity.findViewById(R.id.btnPlayByFlash).performClick();
        assertEquals(app.getString(R.string.txtNoFlash), ShadowToast.getTextOfLatestToast());
        assertNull(shadowActivity.getLastRequestedPermission());

        // Denied: the explanation, the request, then the denied message; nothing plays.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The flash now exists; the wait clears the click debounce.
        idle(600);
        activity.findViewById(R.id.btnPlayByFlash).performClick();
        // Without the permission the screen shows its explanation toast and then asks for the
        // camera.
        assertEquals(app.getString(R.string.permission_camera), ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The denial produces the denied message and nothing plays.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.permission_camera_denied), ShadowToast.getTextOfLatestToast());
        assertNull(activity.camera);
        assertEquals(R.drawable.play_by_flash, icon(activity, R.id.btnPlayByFlash));

        // Granted on request: the flash starts playing.
        idle(600);
        activity.findViewById(R.id.btnPlayByFlash).performClick();
        // Granted in the shadow before the answer arrives, so a permission check made then by the
        // activity passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // After the grant the camera is open and the stop icon shows.
        assertNotNull(activity.camera);
        assertEquals(R.drawable.stop_by_flash, icon(activity, R.id.btnPlayByFlash));
        idle(400);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
    }

    @Test
    public void pressingAgainBackAndPauseStopPlayback() {
        ActivityController<ConvertedTextActivity> controller = start(1);
        ConvertedTextActivity activity = controller.get();
        ShadowSoundPool pool = soundPool();

        // Pressing the playing button again: the dash plays out, then nothing more.
        activity.findViewById(R.id.btnPlayBySoundConvertedText).performClick();
        // At 600 ms the dash is playing when the same button is pressed again.
        idle(600);
        activity.findViewById(R.id.btnPlayBySoundConvertedText).performClick();
        idle(3000);
        // Only the dot and the dash of A were played.
        assertEquals(1, pool.getResourcePlaybacks(R.raw.dah).size());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.long_dah).size());
        assertEquals(R.drawable.play_by_sound, icon(activity, R.id.btnPlayBySoundConvertedText));

        // Back during the screen mode brings the layout back and keeps the screen open.
        activity.findViewById(R.id.btnPlayByScreen).performClick();
        // At 400 ms, during the first symbol, Back is pressed.
        idle(400);
        activity.onBackPressed();
        idle(200);
        // Back ends screen mode but leaves the activity open.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, visibility(activity, R.id.clConvertedTextLayout));

        // Pause during vibration: the dot is the last one.
        activity.findViewById(R.id.btnPlayByVibration).performClick();
        // At 400 ms the dot vibrates when the screen is paused.
        idle(400);
        controller.pause();
        idle(3000);
        // The last vibration stays the 100 ms dot, and the icon returns to play.
        assertEquals(100, vibrator().getMilliseconds());
        assertEquals(R.drawable.play_by_vibration, icon(activity, R.id.btnPlayByVibration));
    }

    @Test
    public void pressingAnotherButtonSwitchesMode() {
        ConvertedTextActivity activity = start(1).get();
        ShadowSoundPool pool = soundPool();

        activity.findViewById(R.id.btnPlayBySoundConvertedText).performClick();
        // Pressed during the dash: sound stops after it and vibration starts once the click
        // debounce lets the queued click through.
        idle(600);
        // Vibration is pressed at 600 ms, while the sound's dash plays.
        activity.findViewById(R.id.btnPlayByVibration).performClick();
        idle(1000);
        // By 1600 ms sound has stopped and vibration is playing.
        assertEquals(R.drawable.play_by_sound, icon(activity, R.id.btnPlayBySoundConvertedText));
        assertEquals(R.drawable.stop_by_vibration, icon(activity, R.id.btnPlayByVibration));
        idle(300);
        // By 1900 ms the vibration has reached its first symbol, a 100 ms dot.
        assertEquals(100, vibrator().getMilliseconds());
        // The sound got no further than the dot and the dash of A.
        assertEquals(1, pool.getResourcePlaybacks(R.raw.dah).size());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.long_dah).size());
    }
}
