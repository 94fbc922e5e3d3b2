/*
 * Robolectric tests walk the learning flow from the home screen through the standard and level
 * choice to the practice and finish screens, acting as a user who works out each answer from the
 * International Morse table in the app assets. setUp clears the static click guard, saves the
 * tasks-per-round setting and loads the table into code, and tearDown restores the setting and the
 * default time zone. Every click first advances the main looper 600 ms so the 500 ms guard lets it
 * through, and all on-screen time passes only through idle. solution and type look at whether the
 * Morse keyboard is visible to decide which direction the task runs, and practice(level, want)
 * restarts the screen until the wanted direction comes up.
 */
package com.dorderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.utils.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.time.Duration;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /**
     * Tests overwrite this setting to fix the round length, so setUp saves its value and tearDown
     * puts it back.
     */
    private static final String TASKS = Constants.NUMBER_OF_TASK_IN_PRACTICE_SCREEN_NAME;
    private String savedTasks;
    /**
     * Captured when the test instance is built, before any test changes the default, so tearDown
     * can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Filled in setUp from every Symbol element; letterOf searches its values to go from Morse
     * back to text.
     */
    private final Map<String, String> code = new HashMap<>();   // text -> Morse, read by the "user"

    @Before
    public void setUp() throws Exception {
        // static click guard, left over from another test's clock
        ReflectionHelpers.setStaticField(HelperManager.class, "mLastClickTime", 0L);
        savedTasks = com.dorderen.utils.Constants.getInstance().getValue(TASKS);
        // Reads all Symbol elements of morse_international.xml from the application assets, the
        // same file the International standard uses.
        NodeList symbols = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(RuntimeEnvironment.getApplication().getAssets().open("morse_international.xml"))
                .getElementsByTagName("Symbol");
        for (int i = 0; i < symbols.getLength(); i++) {
            Element s = (Element) symbols.item(i);
            // A repeated originalValue keeps the last convertedValue read.
            code.put(s.getAttribute("originalValue"), s.getAttribute("convertedValue"));
        }
    }

    @After
    public void tearDown() {
        com.dorderen.utils.Constants.getInstance().putValue(TASKS, savedTasks);
        TimeZone.setDefault(zone);
    }

    /**
     * Moves the main looper clock forward by ms and runs every task due in that span, so screen
     * delays and timers fire as if the time had passed.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(Activity a, int id) {
        idle(600);   // past the 500 ms click guard
        a.findViewById(id).performClick();
    }

    private static Intent next(Activity a) {
        // Takes the next intent the activity started from the shadow's queue, so each call
        // consumes it; null means the screen started nothing, which fails the test.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * A visible Morse keyboard means the task shows text and expects Morse; otherwise it shows
     * Morse and expects text.
     */
    private static boolean morseKeys(Activity a) {
        return a.findViewById(R.id.keyboardPracticeScreen).getVisibility() == View.VISIBLE;
    }

    private static String shown(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTextToGuessPracticeScreen)).getText().toString();
    }

    private static EditText answer(Activity a) {
        return a.findViewById(R.id.etTextToCheckPracticeScreen);
    }

    /**
     * Each '.', '-', '/' and '\n' taps the dot, dash, slash or enter key, and any other character
     * taps the space key; ". -" taps dot, space, dash.
     */
    private static void tapMorse(Activity a, String morse) {
        for (char c : morse.toCharArray()) {
            a.findViewById(c == '.' ? R.id.btnDotPracticeScreen : c == '-' ? R.id.btnDashPracticeScreen
                    : c == '/' ? R.id.btnSlashPracticeScreen : c == '\n' ? R.id.btnEnterPracticeScreen
                    : R.id.btnSpacePracticeScreen).performClick();
        }
    }

    private String letterOf(String morse) {
        // Linear reverse lookup: the first entry in HashMap order whose Morse matches wins, and a
        // code not in the table fails the test.
        for (Map.Entry<String, String> e : code.entrySet()) if (e.getValue().equals(morse)) return e.getKey();
        throw new AssertionError("unknown code " + morse);
    }

    private String toMorse(String text) {
        StringBuilder b = new StringBuilder();
        // Letters are joined by single spaces and a text space becomes "/", so "A B" becomes ".- /
        // -...".
        for (char c : text.toCharArray()) b.append(b.length() > 0 ? " " : "").append(c == ' ' ? "/" : code.get(String.valueOf(c)));
        return b.toString();
    }

    private String toText(String morse) {
        StringBuilder b = new StringBuilder();
        // Inverse of toMorse: splits on single spaces, turns "/" back into a space and decodes the
        // rest, so ".- / -..." gives "A B".
        for (String m : morse.split(" ")) b.append(m.equals("/") ? " " : letterOf(m));
        return b.toString();
    }

    /** What the user has to enter for the task shown. */
    private String solution(Activity a) {
        // Text shown with Morse keys is converted to Morse; Morse shown without them is decoded to
        // text.
        return morseKeys(a) ? toMorse(shown(a)) : toText(shown(a));
    }

    private static void type(Activity a, String s) {
        // With Morse keys the answer is typed key by key; otherwise the text is appended straight
        // to the answer field.
        if (morseKeys(a)) tapMorse(a, s); else answer(a).append(s);
    }

    private static ForegroundColorSpan[] red(EditText et) {
        // Tests read the first of these spans as the red mark and its start as the first wrong
        // position.
        return et.getText().getSpans(0, et.length(), ForegroundColorSpan.class);
    }

    /**
     * Returns the trimmed text of every element with the tag, in document order, so a list
     * position matches the index the asked-items preferences store.
     */
    private static List<String> items(String file, String tag) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(RuntimeEnvironment.getApplication().getAssets().open(file)).getElementsByTagName(tag);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) list.add(nodes.item(i).getTextContent().trim());
        return list;
    }

    private static void delete(Activity a) {
        // Backspace is driven by touch events, not a click: DOWN, then idling runs what the press
        // posts, then UP 50 ms later.
        View del = a.findViewById(R.id.btnBackspacePracticeScreen);
        long t = android.os.SystemClock.uptimeMillis();
        del.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        del.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static float progress(Activity a) {
        // The filled part of the progress bar ends at this guideline, whose guidePercent is the
        // share of tasks done, from 0 to 1.
        View g = a.findViewById(R.id.rightOfFullLoading);
        return ((ConstraintLayout.LayoutParams) g.getLayoutParams()).guidePercent;
    }

    private static ActivityController<PracticeMorseCodeActivity> practice(Intent intent) {
        // setup creates, starts and resumes the screen; idle(0) then runs the tasks it posted for
        // the current instant.
        ActivityController<PracticeMorseCodeActivity> c = Robolectric.buildActivity(PracticeMorseCodeActivity.class, intent).setup();
        idle(0);
        return c;
    }

    private static Intent intent(int level) {   // as ChooseLevelActivity starts the practice
        // Carries the same extras the level screen sets: the International standard and the chosen
        // level.
        return new Intent(RuntimeEnvironment.getApplication(), PracticeMorseCodeActivity.class)
                .putExtra("morseType", Constants.MORSE_CODE_INTERNATIONAL).putExtra("levelChosen", level);
    }

    /** Starts practice screens until one shows its task the wanted way (text + Morse keys, or Morse). */
    private static PracticeMorseCodeActivity practice(int level, boolean wantMorseKeys) {
        // Up to 60 fresh screens are built; one whose direction does not match is left as it is
        // and the next is tried.
        for (int i = 0; i < 60; i++) {
            PracticeMorseCodeActivity a = practice(intent(level)).get();
            if (morseKeys(a) == wantMorseKeys) return a;
        }
        throw new AssertionError("task direction never came up");
    }

    /** The user answers the task shown, with a wrong first try when wrongFirst. */
    private void answerTask(Activity a, boolean wrongFirst) {
        // Worked out before typing, from the task the screen shows now.
        String right = solution(a);
        EditText et = answer(a);
        if (morseKeys(a)) {
            if (wrongFirst) {   // first symbol wrong: Done shows the solution, red from there on
                // Flips only the first symbol ('.' becomes '-', anything else '.'), so the wrong
                // answer has the right length.
                type(a, (right.charAt(0) == '.' ? "-" : ".") + right.substring(1));
                click(a, R.id.btnDonePracticeScreen);
                // After the failed check the field holds the full solution, red from index 0, the
                // flipped symbol.
                assertEquals(right, et.getText().toString());
                assertEquals(0, et.getText().getSpanStart(red(et)[0]));
            } else {
                type(a, right);
            }
            // Done on a correct answer, or a second Done after the shown solution, moves on to the
            // next task.
            click(a, R.id.btnDonePracticeScreen);
        } else {                // the letter is checked as it is typed
            if (wrongFirst) {
                // "E" or "T", whichever differs from the right letter, so the typed letter is
                // always wrong.
                type(a, right.equals("E") ? "T" : "E");
                assertEquals(Color.RED, et.getCurrentTextColor());
                // Cleared so the right letter is typed into an empty field.
                et.getText().clear();
            }
            type(a, right);
        }
        // Lets the delayed move to the next task, or to the finish screen, run.
        idle(600);
    }

    private static void assertLogoShown(ConstraintLayout holder) {
        // The logo holder must be visible and its first child must be an image with a drawable
        // set.
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertNotNull(((ImageView) holder.getChildAt(0)).getDrawable());
    }

    @Test
    public void beginnerRoundFromHomeScreenToFinishScreen() {
        // Three tasks per round, so progress steps by thirds.
        com.dorderen.utils.Constants.getInstance().putValue(TASKS, "3");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));   // the time is a duration, not a clock time
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.btnLearnMorseCode);
        ChooseStandardActivity standard = Robolectric.buildActivity(ChooseStandardActivity.class, next(home)).setup().get();
        assertLogoShown(standard.findViewById(R.id.clLogoChooseStandard));
        click(standard, R.id.btnInternationalChooseStandard);
        ChooseLevelActivity level = Robolectric.buildActivity(ChooseLevelActivity.class, next(standard)).setup().get();
        click(level, R.id.btnBeginnerChooseLevel);
        ActivityController<PracticeMorseCodeActivity> c = practice(next(level));
        PracticeMorseCodeActivity p = c.get();

        // No task answered yet.
        assertEquals(0f, progress(p), 0f);
        answerTask(p, true);                 // solved after a wrong check: no point
        // The task counts as done even though the wrong check cost its point.
        assertEquals(1 / 3f, progress(p), 1e-6f);
        c.pause();                           // time away from the screen is not counted
        // Ten minutes pass while the screen is paused.
        idle(600_000);
        c.resume();
        answerTask(p, false);
        assertEquals(2 / 3f, progress(p), 1e-6f);
        // A minute on screen before the last answer.
        idle(60_000);
        answerTask(p, false);
        // Answering the last of the three tasks closes the practice screen.
        assertTrue(p.isFinishing());

        Intent toFinish = next(p);
        FinishActivity f = Robolectric.buildActivity(FinishActivity.class, toFinish).setup().get();
        assertLogoShown(f.findViewById(R.id.clLogoFinish));
        // Two points of three: only the first task had a wrong check.
        assertEquals("FinalScore: 2/3", ((TextView) f.findViewById(R.id.tvFinalScoreFinishScreen)).getText().toString());
        String time = ((TextView) f.findViewById(R.id.tvTimeFinishScreen)).getText().toString();
        assertTrue(time, time.matches("Time: 1:0\\d"));    // about 65 s on screen, 10 min away not counted
        // 90 005 000 ms is 90 005 s, that is 25 h 0 min 5 s, so hours go past 24.
        assertEquals("25:00:05", HelperManager.getRemainingTimeTxt(90_005_000L));   // a day or more does not wrap

        click(f, R.id.btnBackFinishScreen);  // a new round of the same standard and level
        Intent again = next(f);
        assertEquals(PracticeMorseCodeActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Constants.MORSE_CODE_INTERNATIONAL, again.getIntExtra("morseType", 0));
        assertEquals(Constants.BEGINNER_LEVEL, again.getIntExtra("levelChosen", 0));
        assertTrue(f.isFinishing());

        // A fresh finish screen from the same intent, since Back finished the first one.
        f = Robolectric.buildActivity(FinishActivity.class, toFinish).setup().get();
        click(f, R.id.btnHomeFinishScreen);
        assertEquals(HomeActivity.class.getName(), next(f).getComponent().getClassName());
        // Continue only closes the screen; no new screen is checked.
        click(f, R.id.btnContinueFinishScreen);
        assertTrue(f.isFinishing());
    }

    @Test
    public void standardAndLevelButtonsHandOnTheChoice() {
        ChooseStandardActivity standard = Robolectric.buildActivity(ChooseStandardActivity.class).setup().get();
        click(standard, R.id.btnContinentalChooseStandard);
        // The standard chosen travels to the level screen in the morseType extra.
        assertEquals(Constants.MORSE_CODE_CONTINENTAL, next(standard).getIntExtra("morseType", 0));
        click(standard, R.id.btnAmericanChooseStandard);
        Intent american = next(standard);
        assertEquals(ChooseLevelActivity.class.getName(), american.getComponent().getClassName());
        assertEquals(Constants.MORSE_CODE_AMERICAN, american.getIntExtra("morseType", 0));
        // Back on the standard screen only finishes it.
        click(standard, R.id.btnBackChooseStandard);
        assertTrue(standard.isFinishing());

        // Built from the American intent, so its morseType must pass through to the practice
        // intent.
        ChooseLevelActivity level = Robolectric.buildActivity(ChooseLevelActivity.class, american).setup().get();
        // Pairs of a level button id and the level constant its practice intent must carry.
        int[][] buttons = {{R.id.btnIntermediateChooseLevel, Constants.INTERMEDIATE_LEVEL}, {R.id.btnAdvancedChooseLevel, Constants.ADVANCED_LEVEL}};
        for (int[] b : buttons) {
            click(level, b[0]);
            Intent practice = next(level);
            assertEquals(PracticeMorseCodeActivity.class.getName(), practice.getComponent().getClassName());
            assertEquals(Constants.MORSE_CODE_AMERICAN, practice.getIntExtra("morseType", 0));
            assertEquals(b[1], practice.getIntExtra("levelChosen", 0));
        }
    }

    @Test
    public void doneMarksTheWrongPartInRedAndHintRevealsTheNextCharacter() {
        // Two tasks, so one answered task shows progress 0.5.
        com.dorderen.utils.Constants.getInstance().putValue(TASKS, "2");
        PracticeMorseCodeActivity p = practice(intent(Constants.INTERMEDIATE_LEVEL)).get();
        EditText et = answer(p);

        String right = solution(p);
        // A character that differs from the right one at index 1, in whichever direction the task
        // runs.
        String wrong = morseKeys(p) ? (right.charAt(1) == '.' ? "-" : ".") : (right.charAt(1) == 'E' ? "T" : "E");
        click(p, R.id.btnHintPracticeScreen);                       // next character of an empty answer
        assertEquals(right.substring(0, 1), et.getText().toString());
        type(p, wrong);
        click(p, R.id.btnHintPracticeScreen);                       // the wrong character is corrected
        assertEquals(right.substring(0, 2), et.getText().toString());
        type(p, morseKeys(p) ? (right.charAt(2) == '.' ? "-" : ".") : (right.charAt(2) == 'E' ? "T" : "E"));
        click(p, R.id.btnDonePracticeScreen);                       // red from the wrong character on
        assertEquals(right, et.getText().toString());
        // Red starts at index 2, the character typed wrong; the two characters the hint gave are
        // not marked.
        assertEquals(2, et.getText().getSpanStart(red(et)[0]));
        assertEquals(Color.RED, red(et)[0].getForegroundColor());
        click(p, R.id.btnDonePracticeScreen);
        idle(600);
        // The first of the two tasks is done.
        assertEquals(0.5f, progress(p), 1e-6f);

        right = solution(p);
        // The right answer plus one extra character.
        type(p, right + (morseKeys(p) ? "." : "E"));
        click(p, R.id.btnDonePracticeScreen);                       // too long: replaced by the solution
        assertEquals(right, et.getText().toString());
        // A too-long answer is replaced by the solution without any red mark.
        assertEquals(0, red(et).length);
        // Drops the last character of the solution.
        et.setText(right.substring(0, right.length() - 1));
        click(p, R.id.btnDonePracticeScreen);                       // too short: the rest in red
        assertEquals(right, et.getText().toString());
        // Red marks only the missing last character.
        assertEquals(right.length() - 1, et.getText().getSpanStart(red(et)[0]));
        click(p, R.id.btnDonePracticeScreen);
        idle(600);
        Intent finish = next(p);                                    // both tasks had a wrong check
        // Score and task count arrive as string extras; "0" because both tasks had a failed check.
        assertEquals("0", finish.getStringExtra("score"));
        assertEquals("2", finish.getStringExtra("tasks"));
    }

    @Test
    public void morseKeysEditAtTheCursor() {
        // This test needs the Morse keyboard, since it drives the dot, dash, slash and enter keys.
        PracticeMorseCodeActivity p = practice(Constants.BEGINNER_LEVEL, true);
        EditText et = answer(p);
        tapMorse(p, ". -");
        // The field holds ". -"; the cursor goes after the dot, so the next keys insert between
        // the dot and the space.
        et.setSelection(1);
        tapMorse(p, "/\n");
        // Slash and enter went in at the cursor, before the space and dash.
        assertEquals("./\n -", et.getText().toString());
        delete(p);                                                  // removes the character before the cursor
        assertEquals("./ -", et.getText().toString());
        // The cursor stays where the removed newline was.
        assertEquals(2, et.getSelectionStart());
        // Selects "/ ", the characters at 1 and 2 of "./ -".
        et.setSelection(1, 3);
        tapMorse(p, ".");                                           // replaces the selection
        assertEquals("..-", et.getText().toString());
        // Selects the two dots, leaving only the dash.
        et.setSelection(0, 2);
        delete(p);
        assertEquals("-", et.getText().toString());
    }

    @Test
    public void beginnerLetterIsCheckedAsItIsTyped() {
        // One task, so its result alone decides the score.
        com.dorderen.utils.Constants.getInstance().putValue(TASKS, "1");
        PracticeMorseCodeActivity p = practice(Constants.BEGINNER_LEVEL, false);
        EditText et = answer(p);
        // In this direction the screen shows Morse, decoded here to the letter to type.
        String right = letterOf(shown(p));
        // No Done button: the letter is checked as it is typed.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.btnDonePracticeScreen).getVisibility());
        type(p, right.equals("E") ? "T" : "E");
        assertEquals(Color.RED, et.getCurrentTextColor());
        et.getText().clear();
        // Clearing the wrong letter also drops the red colour.
        assertTrue(et.getCurrentTextColor() != Color.RED);
        type(p, right);
        // The right letter completes the only task without Done; idling lets the screen move on.
        idle(600);
        Intent finish = next(p);
        assertEquals("0", finish.getStringExtra("score"));          // a wrong letter costs the point
    }

    @Test
    public void wordsAndSentencesAreNotRepeatedUntilAllWereAsked() throws Exception {
        // Each row: level number, asset file, element tag, and the preference key holding the
        // indexes already asked.
        String[][] levels = {{"2", "words.xml", "word", Constants.NAME_OF_LIST_BEEN_WORDS},
                {"3", "sentences.xml", "quote", Constants.NAME_OF_LIST_BEEN_SENTENCES}};
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        for (String[] l : levels) {
            List<String> all = items(l[1], l[2]);
            StringBuilder asked = new StringBuilder("[");
            // Marks every index but the last as asked; four items give "[0,1,2]".
            for (int i = 0; i < all.size() - 1; i++) asked.append(i == 0 ? "" : ",").append(i);
            prefs.setStringValue(l[3], asked + "]");
            Intent intent = intent(Integer.parseInt(l[0]));
            ActivityController<PracticeMorseCodeActivity> c = practice(intent);
            String last = all.get(all.size() - 1);
            // The one item not yet asked must be the one shown, in whichever direction the task
            // runs.
            assertEquals(morseKeys(c.get()) ? last : toMorse(last), shown(c.get()));
            c.pause().stop();
            // After the screen stops, the emptied list shows a new cycle began once every item had
            // been asked.
            assertEquals("[]", prefs.getStringValue(l[3], ""));     // all were asked: a new cycle starts

            c = practice(intent);
            // The first task of the new cycle, as plain text, must be the only index recorded.
            String first = morseKeys(c.get()) ? shown(c.get()) : toText(shown(c.get()));
            c.pause().stop();
            assertEquals("[" + all.indexOf(first) + "]", prefs.getStringValue(l[3], ""));
        }
    }
}
