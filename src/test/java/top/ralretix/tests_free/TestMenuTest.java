/*
 * Checks the TESTS tab built by TestMenuFragment. It covers the button labels with their counts
 * and coloured tense names, and the backgrounds picked from results held in the TenseUtils grids
 * and flags. It also covers opening a test into Tab_Testy_More2 and the static task arrays filled
 * while it loads, the instruction that hides after a delay, the clear buttons with their confirm
 * dialogs and restart, and the rate and mail intents. Finally it checks the helpers extractTag and
 * colorizeTitle on fixed input.
 */
package top.ralretix.tests_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.ralretix.tests_free.AppTestSupport.clickAndStart;
import static top.ralretix.tests_free.AppTestSupport.startApp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.englishtenses.tests_free.R;

/** The TESTS tab: the menu of 51 tests and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class TestMenuTest {

    @Before
    public void setUp() {
        AppTestSupport.resetAppState();
    }

    @Test
    public void menuShowsEveryTestWithItsCountsAndHighlightsTheSelectedOne() {
        MainActivity app = startApp();
        Button first = app.findViewById(R.id.button1);
        // A label has three lines: test number, title, then three counts. A fresh Test 1 shows 3
        // tasks and two zero counts.
        assertEquals("Test 1\nPast Simple\n3 0 0", first.getText().toString());
        assertEquals("Test 51\nMake up questions 3\n3 0 0",
                ((Button) app.findViewById(R.id.button263)).getText().toString());
        Spanned title = (Spanned) first.getText();
        // Reads the colour span over the first letter of "Simple" in the label.
        ForegroundColorSpan simple = title.getSpans(title.toString().indexOf("Simple"),
                title.toString().indexOf("Simple") + 1, ForegroundColorSpan.class)[0];
        assertEquals(0xFF00BF13, simple.getForegroundColor());
        // Test 1 starts with the selected-button background, and the other buttons use the grey
        // one.
        assertSameDrawable(R.drawable.selector_vybrannaya_knopka, first.getBackground());
        assertSameDrawable(R.drawable.selector_obschii_seryi_fon,
                app.findViewById(R.id.button2).getBackground());
        TextView hint = app.findViewById(R.id.tvPodskazka);
        assertEquals("Tap a question to see its explanation. Tick Error or Mark there to colour the row.",
                hint.getText().toString());
    }

    @Test
    public void countsShowErrorsInRedAndMarksInBlueAndPassedTestsBold() {
        // The first index of each grid is the test number. For Test 2, one checkedGrid entry and
        // two doneGrid entries give the counts 1 and 2, and savedFlags[3] marks Test 3 as passed.
        TenseUtils.checkedGrid[2][1] = true;
        TenseUtils.doneGrid[2][1] = true;
        TenseUtils.doneGrid[2][2] = true;
        TenseUtils.savedFlags[3] = true;
        MainActivity app = startApp();
        assertEquals("Test 2\nPresent Simple\n3 1 2", ((Button) app.findViewById(R.id.button2)).getText().toString());
        Button passed = app.findViewById(R.id.button3);
        // A passed test gets a trailing ballot-box mark and the passed background.
        assertEquals("Test 3\nFuture Simple\n3 0 0 \u2611", passed.getText().toString());
        assertSameDrawable(R.drawable.selector_proshli_test_horosho, passed.getBackground());
    }

    @Test
    public void clickingATestOpensItsTasks() {
        MainActivity app = startApp();
        // Button ids do not follow test numbers: button22 opens Test 5, and button263 is Test 51.
        Tab_Testy_More2 screen = clickAndStart(app, app.findViewById(R.id.button22), Tab_Testy_More2.class);
        assertEquals("Test 5. Present Continuous", text(screen, R.id.tvGruppaTestov));
        assertEquals("Choose the right form of the verb (3*3)", text(screen, R.id.tvNazvanieTesta));
        assertEquals("(Tests=3)", text(screen, R.id.tvKolOtfiltrRyadov));
        assertEquals("0 from 3", text(screen, R.id.tv_Schetchik));
        // Only as many question layouts as the test has tasks are shown, so with 3 tasks the
        // fourth is GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_vopros_03_s_otvetami).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_vopros_04_s_otvetami).getVisibility());
    }

    @Test
    public void loadingATestParsesItsTasksAndFindsTheAnswerAfterTheShuffle() {
        MainActivity app = startApp();
        clickAndStart(app, app.findViewById(R.id.button1), Tab_Testy_More2.class);
        // Opening a test fills the static arrays of TestMenuFragment. With 3 options per task the
        // fourth option slot stays null.
        assertEquals(3, TestMenuFragment.taskCount);
        assertEquals(3, TestMenuFragment.optionCount);
        assertEquals("She ___ to the cinema yesterday.", TestMenuFragment.taskTexts[0]);
        assertEquals("___ you see him last week?", TestMenuFragment.taskTexts[2]);
        assertEquals("*Podskazka_pa_si", TestMenuFragment.taskExplanations[0]);
        assertNull(TestMenuFragment.taskOptions[0][3]);
        // correctAnswers holds the 1-based slot of the right option after the shuffle. If "went"
        // lands in slot index 1, the answer reads "2".
        int right = Integer.parseInt(TestMenuFragment.correctAnswers[0]);
        assertEquals("went", TestMenuFragment.taskOptions[0][right - 1]);

        // The flag is reset before a second test is opened from the same menu.
        TestMenuFragment.moreTestsOpened = false;
        clickAndStart(app, app.findViewById(R.id.button102), Tab_Testy_More2.class);
        assertEquals(4, TestMenuFragment.optionCount);
        right = Integer.parseInt(TestMenuFragment.correctAnswers[0]);
        assertEquals("rises", TestMenuFragment.taskOptions[0][right - 1]);
        // formatLine breaks an option of two or more spaces at its second space
        right = Integer.parseInt(TestMenuFragment.correctAnswers[2]);
        assertEquals("were /<br />doing", TestMenuFragment.taskOptions[2][right - 1]);
    }

    @Test
    public void shufflingATwoOptionTaskKeepsItsEmptySlotsLast() {
        // The shuffle is random, so it is repeated 20 times to check that the null slots stay at
        // the end each time.
        for (int i = 0; i < 20; i++) {
            String[] options = {"went", "goes", null, null};
            TenseUtils.shuffleArray(options);
            assertNull(options[2]);
            assertNull(options[3]);
        }
    }

    @Test
    public void instructionHidesAfterThirtySeconds() {
        MainActivity app = startApp();
        View instruction = app.findViewById(R.id.tvInstruk);
        assertEquals(View.VISIBLE, instruction.getVisibility());
        // After 30 s the instruction is GONE and showInstruction is false.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.GONE, instruction.getVisibility());
        assertFalse(MainActivity.showInstruction);
    }

    @Test
    public void clearButtonsAskFirstAndYesRestartsTheApp() {
        MainActivity app = startApp();
        int[] buttons = {R.id.button_Clear_1, R.id.button_Clear_2, R.id.button_Clear_3};
        String[] messages = {"Clear all the errors in all the tests?", "Clear all the marks in all the tests?",
                "Clear all the results of the tests you have passed?"};
        // Each clear button asks with its own message. Pressing No closes the dialog and nothing
        // restarts.
        for (int i = 0; i < buttons.length; i++) {
            app.findViewById(buttons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(messages[i], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
        }
        assertFalse(app.isFinishing());

        // Pressing Yes on the third clear button sets an alarm to restart MainActivity and
        // finishes the current activity.
        app.findViewById(R.id.button_Clear_3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(app.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndMailOpensTheMailApp() {
        MainActivity app = startApp();
        app.findViewById(R.id.buttonPleaseWrite).performClick();
        // In the default locale the store page is asked for in English.
        assertEquals("market://details?id=ru.englishtenses.tests&hl=en",
                shadowOf(app).getNextStartedActivity().getDataString());
        app.findViewById(R.id.button_Email).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("English Tests Free: feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checking on, an intent that no app can handle fails to start, so the mail
        // button falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        app.findViewById(R.id.button_Email).performClick();
        assertEquals("The mail client (mailer) was not found... Sorry...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "ru")
    public void rateAsksForTheStorePageInTheAppLanguage() {
        for (String language : new String[] {"ru", "es"}) {
            // The qualifiers are changed inside the loop, so each startApp runs in that language,
            // and both "ru" and "es" are passed to the store page as they are.
            RuntimeEnvironment.setQualifiers(language);
            MainActivity app = startApp();
            app.findViewById(R.id.buttonPleaseWrite).performClick();
            assertEquals("market://details?id=ru.englishtenses.tests&hl=" + language,
                    shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void rateFallsBackToEnglishForOtherLanguages() {
        // A language other than ru and es falls back to "en".
        MainActivity app = startApp();
        app.findViewById(R.id.buttonPleaseWrite).performClick();
        assertEquals("market://details?id=ru.englishtenses.tests&hl=en",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void extractTagReadsTheCountInBraces() {
        TestMenuFragment menu = new TestMenuFragment();
        // extractTag returns the number inside the braces, trimmed, at any length.
        assertEquals("33", menu.extractTag("Test 1<br />{ 33 }"));
        assertEquals("5", menu.extractTag("Test 2<br />{ 5 }"));
    }

    @Test
    public void colorizeTitleColoursEachKindOfTest() {
        // Whole words are coloured: "Simplest" is left plain. "Future" is coloured only when
        // followed by "in the Past", and "Aux. Verbs" becomes a single span. Perfect and Cont. get
        // different colours when they appear apart than when they appear together as "Perfect
        // Continuous".
        assertEquals("<font color='#B24400'>Perfect</font> <font color='#B24400'>Continuous</font>",
                TestMenuFragment.colorizeTitle("Perfect Continuous"));
        assertEquals("<font color='#FF6A00'>Perfect</font> or <font color='#0064FF'>Cont.</font>, x",
                TestMenuFragment.colorizeTitle("Perfect or Cont., x"));
        assertEquals("The Simplest", TestMenuFragment.colorizeTitle("The Simplest"));
        assertEquals("<font color='#FF568E'>Future</font> <font color='#FF568E'>in the Past</font>",
                TestMenuFragment.colorizeTitle("Future in the Past"));
        assertEquals("Future", TestMenuFragment.colorizeTitle("Future"));
        assertEquals("<font color='#742B00'>Aux. Verbs</font>", TestMenuFragment.colorizeTitle("Aux. Verbs"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertSameDrawable(int expected, Drawable actual) {
        // Compares the resource id the drawable was created from, since drawable instances cannot
        // be compared directly.
        assertEquals(expected, shadowOf(actual).getCreatedFromResId());
    }
}
