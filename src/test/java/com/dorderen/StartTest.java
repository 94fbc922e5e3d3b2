/*
 * Checks the wiring from the manifest: the application is UIApplication, its start-up has filled
 * the settings holder, the launcher intent resolves to HomeActivity, and each home button is
 * visible and opens the screen expected for it.
 */
package com.dorderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.dorderen.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsFromManifestWithSettingsAndHomeButtons() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UIApplication);
        // UIApplication.onCreate loaded settings.xml into the settings holder.
        assertEquals("1", Constants.getInstance().getValue("homeScreenStyle"));
        assertEquals("10", Constants.getInstance().getValue("numberOfTaskInPracticeScreen"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Only the first resolved activity is checked.
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);

        Activity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        int[] buttons = {R.id.btnLearnMorseCode, R.id.btnSaved, R.id.btnSettings,
                R.id.btnConvertToMorseCode, R.id.btnConvertFromMorseCode};
        // Matches buttons by index. null marks the settings button, whose result is not checked.
        // Because getNextStartedActivity returns the oldest unread start, the next check passes
        // only if that click started no activity.
        Class<?>[] opened = {ChooseStandardActivity.class, SavedListActivity.class, null,
                ConvertToMorseCodeActivity.class, ConvertMorseCodeToTextActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            View button = home.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            // The clock moves one second before each click, so the click guard does not drop it as
            // coming too soon after the last one.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            button.performClick();
            if (opened[i] != null) {
                assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
