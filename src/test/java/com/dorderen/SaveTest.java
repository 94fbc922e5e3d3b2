/*
 * Drives the save flow under Robolectric. ConvertedTextActivity opens a SavePopupDialog, and an
 * accepted name is stored with the conversion in a JSON array in preferences under KEY.
 * SavedListActivity lists that array, and tapping a row reopens its converter while a left swipe
 * shows a delete button. setUp clears the click guard time, pins the screen styles and empties the
 * stored list, so each test starts with nothing saved. The click, save and touch helpers advance
 * the main looper around each input, so the click guard and the swipe handling see time pass
 * between steps.
 */
package com.dorderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderen.helpers.HelperManager;
import com.dorderen.popup_dialogs.SavePopupDialog;
import com.dorderen.utils.PreferencesManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Issue 5: saving a conversion from ConvertedTextActivity, the saved list, and delete by swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Preference key holding the JSON array of saved items; the empty string means nothing is
     * saved.
     */
    private static final String KEY = "saved_morse_list";

    @Before
    public void setUp() throws Exception {
        // The click guard's static time outlives the clock of an earlier test.
        ReflectionHelpers.setStaticField(HelperManager.class, "mLastClickTime", 0L);
        // Constants is a singleton that outlives a single test, so these values are set again here
        // and do not depend on whatever ran earlier.
        com.dorderen.utils.Constants.getInstance().putValue("convertedScreenStyle", "1");
        com.dorderen.utils.Constants.getInstance().putValue("homeScreenStyle", "1");
        // Starts every test with no saved items; the name test relies on this value staying the
        // empty string when no save succeeds.
        prefs().setStringValue(KEY, "");
    }

    /**
     * The same PreferencesManager the screens use, looked up through the Robolectric application.
     */
    private static PreferencesManager prefs() {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Idling one second first keeps the click guard from dropping a click that comes right after
     * another. assertTrue fails if the view has no click listener, and the final idle runs
     * whatever the click posted, such as showing a dialog or recording an activity start.
     */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts ConvertedTextActivity with the extras the converters pass. */
    private static ConvertedTextActivity converted(String text, String morse, boolean isConvertedText) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertedTextActivity.class)
                .putExtra("convertedText", text).putExtra("isConvertedText", isConvertedText)
                .putExtra("convertedMorse", morse);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // listeners are attached before a click.
        return Robolectric.buildActivity(ConvertedTextActivity.class, intent).setup().get();
    }

    /** Opens the save popup of the screen, types the name and taps save. */
    private static Dialog save(Activity screen, String name) {
        click(screen.findViewById(R.id.btnSaveConvertedText));
        // The popup is taken as the latest shown dialog, so no other dialog may open between the
        // click and this lookup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof SavePopupDialog && popup.isShowing());
        ((EditText) popup.findViewById(R.id.etNameSavePopup)).setText(name);
        // The popup is returned open or closed: a rejected name leaves it showing, while an
        // accepted one dismisses it.
        click(popup.findViewById(R.id.btnSaveSavePopup));
        return popup;
    }

    @Test
    public void savedConversionsAreListedNewestFirstAndReopenInTheirConverter() throws Exception {
        // Text to Morse: the converter passes the Morse as convertedText and the input as convertedMorse.
        Dialog popup = save(converted("... --- ...", "SOS", true), "  my   sos ");
        assertEquals("Successfully saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // Morse to text: the input Morse comes as convertedText.
        save(converted(".... ..", "HI", false), "greeting");

        // Entries are appended in save order, so index 0 is the first save. A save with
        // isConvertedText true stores type "Morse" with the convertedMorse extra as content. A
        // save with false stores type "Text" with the Morse it was given.
        JSONArray stored = new JSONArray(prefs().getStringValue(KEY, ""));
        assertEquals(2, stored.length());
        // "  my   sos " is stored as "my sos": the ends are trimmed and the inner run of three
        // spaces becomes one.
        assertEquals("my sos", stored.getJSONObject(0).getString("name"));
        assertEquals("Morse", stored.getJSONObject(0).getString("type"));
        assertEquals("SOS", stored.getJSONObject(0).getString("content"));
        assertEquals("Text", stored.getJSONObject(1).getString("type"));
        assertEquals(".... ..", stored.getJSONObject(1).getString("content"));

        // Robolectric records the start from the home button but does not run it, so the recorded
        // intent is used below to build SavedListActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.btnSaved));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SavedListActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window so the RecyclerView lays out its rows; the idle finishes
        // any pending layout before getChildAt is read.
        SavedListActivity list = Robolectric.buildActivity(SavedListActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recycleViewSaved);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The rows run newest first, the reverse of the stored order. Child 0 is "greeting", saved
        // last, with the text icon, and child 1 is the first save, with the Morse icon.
        View first = rows.getChildAt(0), second = rows.getChildAt(1);
        assertEquals("greeting", ((TextView) first.findViewById(R.id.tvNameOfSavedItem)).getText().toString());
        assertEquals(R.drawable.text_saved, shadowOf(((ImageView) first.findViewById(R.id.ivImageSavedListItem)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.morse_code_saved, shadowOf(((ImageView) second.findViewById(R.id.ivImageSavedListItem)).getDrawable()).getCreatedFromResId());

        // Both the name and the icon open the item. A "Text" entry opens the Morse-to-text
        // converter with its Morse filled in.
        click(first.findViewById(R.id.tvNameOfSavedItem));
        next = shadowOf(list).getNextStartedActivity();
        Activity converter = Robolectric.buildActivity(ConvertMorseCodeToTextActivity.class, next).setup().get();
        assertEquals(".... ..", ((EditText) converter.findViewById(R.id.tvConvertMorseCodeToText)).getText().toString());

        // A "Morse" entry opens the text-to-Morse converter with its plain text; both converters
        // use the same EditText id.
        click(second.findViewById(R.id.ivImageSavedListItem));
        next = shadowOf(list).getNextStartedActivity();
        converter = Robolectric.buildActivity(ConvertToMorseCodeActivity.class, next).setup().get();
        assertEquals("SOS", ((EditText) converter.findViewById(R.id.tvConvertMorseCodeToText)).getText().toString());
    }

    @Test
    public void nameMustHaveThreeToFiftyCharactersAfterTrimming() throws Exception {
        ConvertedTextActivity screen = converted("... --- ...", "SOS", true);
        String fifty = "abcdefghij" + "abcdefghij" + "abcdefghij" + "abcdefghij" + "abcdefghij";

        // "  ab    " trims to 2 characters, below the minimum of 3; the popup stays open and shows
        // a toast.
        assertTrue(save(screen, "  ab    ").isShowing());
        assertEquals("The name must have at least 3 characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(save(screen, fifty + "k").isShowing());
        assertEquals("The name can have at most 50 characters.", ShadowToast.getTextOfLatestToast());
        // Still the empty string from setUp: neither rejected name was written.
        assertEquals("", prefs().getStringValue(KEY, ""));

        // The raw length is 54, but trimmed it is exactly 50, the upper bound, so this save is
        // accepted.
        Dialog popup = save(screen, "  " + fifty + "  ");
        assertFalse(popup.isShowing());
        assertEquals(1, new JSONArray(prefs().getStringValue(KEY, "")).length());

        click(screen.findViewById(R.id.btnSaveConvertedText));
        popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(R.id.btnCloseSavePopup));
        assertFalse(popup.isShowing());
    }

    /**
     * Every event of one gesture must share the downTime of its ACTION_DOWN. The 20 ms idle lets
     * time pass between events, as a real drag would.
     */
    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void swipingARowLeftShowsDeleteWhichRemovesItAndStoresTheRest() throws Exception {
        // Three entries stored in the order one, two, three.
        prefs().setStringValue(KEY, "[{\"name\":\"one\",\"type\":\"Text\",\"content\":\"..\"},"
                + "{\"name\":\"two\",\"type\":\"Morse\",\"content\":\"B\"},"
                + "{\"name\":\"three\",\"type\":\"Text\",\"content\":\"...\"}]");
        SavedListActivity list = Robolectric.buildActivity(SavedListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recycleViewSaved);
        // The middle entry is "two" whether the list is in stored or reversed order.
        View row = rows.getChildAt(1);
        assertEquals("two", ((TextView) row.findViewById(R.id.tvNameOfSavedItem)).getText().toString());

        float y = (row.getTop() + row.getBottom()) / 2f, width = rows.getWidth();
        long down = SystemClock.uptimeMillis();
        // Down at 80% of the width, moves at 70%, 60% and so on down to 20%, then up at 10%: one
        // drag of 70% of the width to the left.
        touch(rows, down, MotionEvent.ACTION_DOWN, width * 0.8f, y);
        for (float x = width * 0.7f; x > width * 0.1f; x -= width * 0.1f)
            touch(rows, down, MotionEvent.ACTION_MOVE, x, y);
        touch(rows, down, MotionEvent.ACTION_UP, width * 0.1f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the list into an off-screen bitmap runs a draw pass, so any translation set
        // while drawing is in place before the assertion reads it.
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));

        // The row stops at the width of its one button, 15% of the screen.
        float button = width * 0.15f;
        // For example, with a 720 px wide list the button is 108 px wide, so the row must rest at
        // -108, give or take 1 px.
        assertEquals(-button, row.getTranslationX(), 1f);
        down = SystemClock.uptimeMillis();
        // width - button / 2 is the centre of the button strip revealed at the right edge.
        touch(rows, down, MotionEvent.ACTION_DOWN, width - button / 2, y);
        touch(rows, down, MotionEvent.ACTION_UP, width - button / 2, y);

        // Deleting drops only "two" from the adapter and the preference; the rest keep their
        // stored order.
        assertEquals(2, rows.getAdapter().getItemCount());
        JSONArray stored = new JSONArray(prefs().getStringValue(KEY, ""));
        assertEquals(2, stored.length());
        assertEquals("one", stored.getJSONObject(0).getString("name"));
        assertEquals("three", stored.getJSONObject(1).getString("name"));
    }
}
