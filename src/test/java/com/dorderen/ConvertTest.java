/*
 * Robolectric tests that drive the conversion screens, the result screen and the alphabet screen
 * through real clicks and started intents, and that call the text and Morse conversion functions
 * directly for each standard. setUp puts every screen on style 1, stores International as the
 * standard, zeroes the click debounce and clears toasts, so each test starts from the same state
 * and changes only what it needs. The helpers idle the main looper around each click. They follow
 * the next started intent into a newly built activity so its extras carry over, and they read
 * views back as strings. Styles and the standard written during a test stay in place for the later
 * screens of that test.
 */
package com.dorderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.popup_dialogs.MorseCodeAlphabetPopupDialog;
import com.dorderen.utils.PreferencesManager;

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
 * Issue 3 (text to Morse and back, the result screen) and issue 7 (the alphabet screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    /**
     * Short names for the three standards, passed directly to the conversion functions and also
     * stored as the preferred standard.
     */
    private static final int INTL = Constants.MORSE_CODE_INTERNATIONAL, CONT = Constants.MORSE_CODE_CONTINENTAL,
            AMER = Constants.MORSE_CODE_AMERICAN;

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The debounce time is a static field, which outlives a single test, so it is zeroed
        // before each test.
        ReflectionHelpers.setStaticField(HelperManager.class, "mLastClickTime", 0L);
        // Style 1 for every screen is the baseline; tests that need style 2 overwrite one key
        // before building the activity.
        setting(Constants.HOME_SCREEN_STYLE_NAME, 1);
        setting(Constants.CONVERT_CODE_TO_TEXT_SCREEN_STYLE_NAME, 1);
        setting(Constants.CONVERTED_SCREEN_STYLE_NAME, 1);
        setting(Constants.ALPHABET_SCREEN_STYLE_NAME, 1);
        // International is the stored standard unless a test changes it; conversions given
        // MORSE_CODE_NULL fall back to it.
        PreferencesManager.getInstance(app).setIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, INTL);
        // Cleared so that an assertNull on the latest toast sees only toasts raised in this test.
        ShadowToast.reset();
    }

    /**
     * Key names come from the helpers Constants, while the values go into the utils Constants
     * singleton as strings, e.g. style 2 is stored as "2".
     */
    private static void setting(String key, int value) {
        com.dorderen.utils.Constants.getInstance().putValue(key, String.valueOf(value));
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due,
     * including delayed ones such as the repeat of a held delete key.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each click first waits one second so the debounce accepts a quick series of presses, such as
     * eleven keyboard keys in a row, and then runs what the click posted before the next id.
     */
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            idle(1000);
            activity.findViewById(id).performClick();
            idle(0);
        }
    }

    /**
     * Takes the next started intent off the queue, checks that it targets the expected screen and
     * builds that screen from the same intent, so extras such as the text to convert reach it; if
     * nothing was started, the getComponent call fails.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same id names the input field on both converter screens, so one helper serves both.
     */
    private static EditText field(Activity activity) {
        return activity.findViewById(R.id.tvConvertMorseCodeToText);
    }

    /**
     * Only the action matters here, so the event sits at (0, 0) with time 0; press and release are
     * separate calls so the test can idle in between.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void textToMorseFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.btnConvertToMorseCode);
        ConvertToMorseCodeActivity converter = next(home, ConvertToMorseCodeActivity.class);
        field(converter).setText("SOS");
        click(converter, R.id.btnConvertTextToCode);
        ConvertedTextActivity result = next(converter, ConvertedTextActivity.class);
        // S is "..." and O is "---", joined by one space under International.
        assertEquals("... --- ...", text(result, R.id.tvConvertedText));
    }

    @Test
    public void morseToTextFromHome() {
        // In style 2 the result screen also shows the Morse input, which the last assertion reads
        // from tvConvertedMorse.
        setting(Constants.CONVERTED_SCREEN_STYLE_NAME, 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.btnConvertFromMorseCode);
        ConvertMorseCodeToTextActivity converter = next(home, ConvertMorseCodeToTextActivity.class);
        // Three dots, a space, three dashes, a space and three dots build the code key by key; in
        // style 1 the convert button is the one suffixed 2.
        click(converter, R.id.btnDot, R.id.btnDot, R.id.btnDot, R.id.btnSpace, R.id.btnDash, R.id.btnDash, R.id.btnDash,
                R.id.btnSpace, R.id.btnDot, R.id.btnDot, R.id.btnDot);
        assertEquals("... --- ...", field(converter).getText().toString());
        click(converter, R.id.btnConvertConvertCodeToText2);
        ConvertedTextActivity result = next(converter, ConvertedTextActivity.class);
        assertEquals("SOS", text(result, R.id.tvConvertedText));
        assertEquals("... --- ...", text(result, R.id.tvConvertedMorse));
    }

    @Test
    public void textConverterContentHelpEmptyAndUnknownCharacter() {
        // The "content" extra prefills the field, as the first assertion checks.
        Intent intent = new Intent(app, ConvertToMorseCodeActivity.class).putExtra("content", "Hi");
        ConvertToMorseCodeActivity converter = Robolectric.buildActivity(ConvertToMorseCodeActivity.class, intent).setup().get();
        assertEquals("Hi", field(converter).getText().toString());

        click(converter, R.id.btnHelpConvertTextToCode);
        assertEquals(MorseCodeAlphabetActivity.class.getName(),
                shadowOf(converter).getNextStartedActivity().getComponent().getClassName());

        // Empty input is ignored: no screen starts and no toast appears.
        field(converter).setText("");
        click(converter, R.id.btnConvertTextToCode);
        assertNull(shadowOf(converter).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // '#' has no code, so the conversion yields an empty string and the screen shows the
        // failure toast instead of opening the result.
        field(converter).setText("A#");
        click(converter, R.id.btnConvertTextToCode);
        assertNull(shadowOf(converter).getNextStartedActivity());
        assertEquals(app.getString(R.string.txtConversionFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeKeyboardStyle2EditsAtCursorAndSelection() {
        // Style 2 uses the keys suffixed 2, hides the style-1 keyboard and still shows the style-1
        // header.
        setting(Constants.CONVERT_CODE_TO_TEXT_SCREEN_STYLE_NAME, 2);
        Intent intent = new Intent(app, ConvertMorseCodeToTextActivity.class).putExtra("content", "...");
        ConvertMorseCodeToTextActivity converter = Robolectric.buildActivity(ConvertMorseCodeToTextActivity.class, intent).setup().get();
        EditText field = field(converter);
        assertEquals("...", field.getText().toString());
        assertEquals(View.INVISIBLE, converter.findViewById(R.id.clKeyboardConvertCodeToTextStyle1).getVisibility());
        assertEquals(View.VISIBLE, converter.findViewById(R.id.clHeaderStyle1).getVisibility());

        // With the cursor at the end of "...", each of the six keys inserts at the cursor and
        // moves it on, which appends " / -..".
        field.setSelection(3);
        click(converter, R.id.btnSpace2, R.id.btnSlash2, R.id.btnSpace2, R.id.btnDash2, R.id.btnDot2, R.id.btnDot2);
        assertEquals("... / -..", field.getText().toString());

        // delete: one character at once, one more per 200 ms while held, none after release
        View del = converter.findViewById(R.id.btnDel2);
        touch(del, MotionEvent.ACTION_DOWN);
        idle(0);
        assertEquals("... / -.", field.getText().toString());
        idle(200);
        assertEquals("... / -", field.getText().toString());
        touch(del, MotionEvent.ACTION_UP);
        idle(1000);
        assertEquals("... / -", field.getText().toString());

        // Enter and dot give "... / -\n." with the cursor at the end.
        click(converter, R.id.btnEnter2, R.id.btnDot2);
        field.setSelection(0, 3);
        // Dash replaces the selected "..." with "-" and leaves the cursor at 1, where the dot
        // goes, so the field reads "-. / -\n." and the cursor ends at 2.
        click(converter, R.id.btnDash2, R.id.btnDot2);
        assertEquals("-. / -\n.", field.getText().toString());
        assertEquals(2, field.getSelectionStart());

        // "-." is N, "-" is T and "." is E; the line break survives, and the decoded text travels
        // in the convertedMorse extra.
        click(converter, R.id.btnConvertConvertCodeToText);
        Intent result = shadowOf(converter).getNextStartedActivity();
        assertEquals("N T\nE", result.getStringExtra("convertedMorse"));

        // Seven dots match no character, so nothing opens and the failure toast shows.
        field.setText(".......");
        click(converter, R.id.btnConvertConvertCodeToText);
        assertNull(shadowOf(converter).getNextStartedActivity());
        assertEquals(app.getString(R.string.txtConversionFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultScreenBackAndHomeDialog() {
        // The result screen gets both texts and the isConvertedText flag directly, without going
        // through a converter.
        Intent intent = new Intent(app, ConvertedTextActivity.class).putExtra("convertedText", "... --- ...")
                .putExtra("isConvertedText", true).putExtra("convertedMorse", "SOS");
        ConvertedTextActivity result = Robolectric.buildActivity(ConvertedTextActivity.class, intent).setup().get();
        click(result, R.id.btnBackConvertedText);
        assertTrue(result.isFinishing());

        // A second instance is needed because the first one is finishing.
        result = Robolectric.buildActivity(ConvertedTextActivity.class, intent).setup().get();
        click(result, R.id.btnHomeConvertedText);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's theme must map colorAccent to the app's primary colour; resolveAttribute
        // with true follows references, so data holds the final colour.
        TypedValue accent = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        assertEquals(app.getResources().getColor(R.color.colorPrimary), accent.data);
        // Confirming starts home with FLAG_ACTIVITY_CLEAR_TOP, which drops the screens above an
        // existing home instance.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void conversionRulesPerStandard() {
        // International: one space between characters, a slash between words, line breaks kept
        assertEquals("... --- ...", HelperManager.convertTextToCode("sos", app, INTL));
        // The word gap becomes " / " and the line break stays as it is, with no separator around
        // it; decoding the result gives the input back.
        assertEquals(".- / -...\n-.-.", HelperManager.convertTextToCode("A B\nC", app, INTL));
        assertEquals("A B\nC", HelperManager.convertCodeToText(".- / -...\n-.-.", app, INTL));
        // American: two spaces between characters, codes with an inner space, line breaks
        assertEquals("...  . .  ...", HelperManager.convertTextToCode("SOS", app, AMER));
        // Under American, C is ".. ." and O is ". .", each with an inner single space, so
        // characters are split by two spaces and words by "  /  ".
        assertEquals(".. .  . .  /  -...\n.-", HelperManager.convertTextToCode("CO B\nA", app, AMER));
        assertEquals("CO B\nA", HelperManager.convertCodeToText(".. .  . .  /  -...\n.-", app, AMER));
        assertEquals(".-\n", HelperManager.convertTextToCode("A\n", app, AMER));   // a last line break stays
        // A lone line break converts to itself, not to the empty string that marks failure.
        assertEquals("\n", HelperManager.convertTextToCode("\n", app, AMER));
        // Continental has the umlauts, International does not
        assertEquals(".-.- ..--", HelperManager.convertTextToCode("ÄÜ", app, CONT));
        // Under International, Ä has no code, and as the next lines show, one unknown character
        // empties the whole result.
        assertEquals("", HelperManager.convertTextToCode("Ä", app, INTL));
        // unknown character or code
        assertEquals("", HelperManager.convertTextToCode("SOS#", app, INTL));
        // "......." empties the whole decode, although "..." on its own decodes to S.
        assertEquals("", HelperManager.convertCodeToText("... .......", app, INTL));
        // no explicit standard: the stored one
        PreferencesManager.getInstance(app).setIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, AMER);
        // MORSE_CODE_NULL makes the function use the stored standard, American here, so ".. .  .
        // ." decodes to "CO".
        assertEquals("CO", HelperManager.convertCodeToText(".. .  . .", app, Constants.MORSE_CODE_NULL));
    }

    /** Letter and drawn code of the visible row of the letter, e.g. "C .. ." (a dash is wider than high). */
    private static String row(RecyclerView list, String letter) {
        // Only rows that are currently laid out are children of the list, so a letter outside them
        // returns null until the list is scrolled to it.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) list.getChildAt(i);
            if (!letter.equals(((TextView) item.findViewById(R.id.letterMorseCodeListItem)).getText().toString())) continue;
            RecyclerView code = item.findViewById(R.id.recycleViewMorseCodeItemImages);
            StringBuilder drawn = new StringBuilder(letter + " ");
            // Image children 0, 2, 4 and so on are read: an invisible one counts as a gap, a
            // wider-than-high one as a dash and any other as a dot, so American C gives "C .. .".
            for (int j = 0; j < code.getChildCount(); j += 2) {
                ImageView cell = (ImageView) code.getChildAt(j);
                ViewGroup.LayoutParams size = cell.getLayoutParams();
                drawn.append(cell.getVisibility() != View.VISIBLE ? ' ' : size.width > size.height ? '-' : '.');
            }
            return drawn.toString();
        }
        return null;
    }

    /**
     * Returns the drawable resource the image was created from, which tells the chosen standard's
     * button (btn_bg_3) from the others (btn_bg_1).
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alphabetListPerStandard() {
        // In style 2 the standard buttons sit under the list, which is checked below by comparing
        // layout positions.
        setting(Constants.ALPHABET_SCREEN_STYLE_NAME, 2);
        MorseCodeAlphabetActivity alphabet = Robolectric.buildActivity(MorseCodeAlphabetActivity.class).setup().get();
        idle(0);
        RecyclerView list = alphabet.findViewById(R.id.recycleViewMorseCode);
        View rules = alphabet.findViewById(R.id.clRulesForAmericanMorseAlphabet);
        assertEquals("A .-", row(list, "A"));
        assertEquals("C -.-.", row(list, "C"));
        // The item count follows the chosen standard: 54 for International here and 41 for
        // American below.
        assertEquals(54, list.getAdapter().getItemCount());
        assertEquals(R.drawable.btn_bg_3, image(alphabet, R.id.btnInternationalMorseCode));
        // The panel of American rules shows only while American is chosen.
        assertEquals(View.INVISIBLE, rules.getVisibility());
        // style 2: buttons under the list
        assertTrue(alphabet.findViewById(R.id.clButtonsHolderMorseCodeAlphabet).getTop() >= list.getBottom());

        click(alphabet, R.id.btnAmericanMorseCode);
        assertEquals("C .. .", row(list, "C"));
        assertEquals(41, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rules.getVisibility());
        assertEquals(R.drawable.btn_bg_3, image(alphabet, R.id.btnAmericanMorseCode));
        assertEquals(R.drawable.btn_bg_1, image(alphabet, R.id.btnInternationalMorseCode));
        assertTrue(rules.getBottom() <= alphabet.findViewById(R.id.clButtonsHolderMorseCodeAlphabet).getTop());

        click(alphabet, R.id.btnContinentalMorseCode);
        // Scrolling to position 28 and idling lays out the rows there, so row can find Ä.
        list.scrollToPosition(28);
        idle(0);
        assertEquals("Ä .-.-", row(list, "Ä"));
        assertEquals(View.INVISIBLE, rules.getVisibility());
        assertEquals(R.drawable.btn_bg_3, image(alphabet, R.id.btnContinentalMorseCode));
        // Choosing a standard on this screen also stores it as the preference that the converters
        // read.
        assertEquals(CONT, PreferencesManager.getInstance(app).getIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, 0));
        // the alphabet popup opens on the stored standard and hides that standard's button
        MorseCodeAlphabetPopupDialog popup = new MorseCodeAlphabetPopupDialog(alphabet, R.layout.morse_code_popup, Color.BLACK, 0.5f);
        popup.show();
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.btnCardViewContinentalMorseCode).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btnCardViewAmericanMorseCode).getVisibility());
        popup.dismiss();

        // The close button finishes the alphabet screen.
        click(alphabet, R.id.btnCloseMorseCodePopup);
        assertTrue(alphabet.isFinishing());
    }

    @Test
    public void alphabetSwitchChangesBothConverters() {
        // The converter exists before the standard changes, so the American result below shows
        // that the standard is read at conversion time, not at screen creation.
        ConvertToMorseCodeActivity converter = Robolectric.buildActivity(ConvertToMorseCodeActivity.class).setup().get();
        click(converter, R.id.btnHelpConvertTextToCode);
        MorseCodeAlphabetActivity alphabet = next(converter, MorseCodeAlphabetActivity.class);
        // style 1: buttons above the list
        assertTrue(alphabet.findViewById(R.id.clButtonsHolderMorseCodeAlphabet).getBottom()
                <= alphabet.findViewById(R.id.recycleViewMorseCode).getTop());
        // Choosing American stores it, and back then closes the alphabet screen.
        click(alphabet, R.id.btnAmericanMorseCode);
        alphabet.onBackPressed();
        assertTrue(alphabet.isFinishing());

        field(converter).setText("SOS");
        click(converter, R.id.btnConvertTextToCode);
        assertEquals("...  . .  ...", shadowOf(converter).getNextStartedActivity().getStringExtra("convertedText"));

        // A new decoder also picks up the stored American standard when it converts.
        ConvertMorseCodeToTextActivity decoder = Robolectric.buildActivity(ConvertMorseCodeToTextActivity.class).setup().get();
        field(decoder).setText(".. .  . .");
        click(decoder, R.id.btnConvertConvertCodeToText2);
        assertEquals("CO", shadowOf(decoder).getNextStartedActivity().getStringExtra("convertedMorse"));
    }
}
