/*
 * Drives Tab_Testy_More2 under Robolectric. Each test starts MainActivity, opens a test screen
 * from a menu button, then answers, ticks boxes and reads colours, texts and dialogs back.
 * Questions are found by a row id built from the question number. A row's children are the
 * question text and then the option buttons, and the second option button's tag gives the number
 * of the right option. Clicks that post work are followed by idling the main looper, so assertions
 * see the finished update. MainActivity and TenseUtils expose static fields that the tests set
 * before opening a screen and read after grading.
 */
package top.ralretix.tests_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.ralretix.tests_free.AppTestSupport.clickAndStart;
import static top.ralretix.tests_free.AppTestSupport.repeatUntil;
import static top.ralretix.tests_free.AppTestSupport.startApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.englishtenses.tests_free.R;

/** Taking a test: answering, explanations, marks and filters, exam mode and grading. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    /**
     * The activity from startApp; its menu buttons open each test screen.
     */
    private MainActivity app;
    /**
     * The screen that open started last. Every helper below reads from it, so the helpers work
     * only after open has run.
     */
    private Tab_Testy_More2 screen;

    @Before
    public void setUp() {
        // Tests set static fields such as MainActivity.sendReports and read others such as
        // reportText, so the shared state is reset before the app starts.
        AppTestSupport.resetAppState();
        app = startApp();
    }

    private void open(int buttonId) {
        // Cleared before every click. backClosesTheTestAndTheMenuOpensItAgain shows that closing a
        // screen leaves this flag false, and tests such as tappingAQuestionShowsItsExplanation
        // open several screens in turn from the same menu.
        TestMenuFragment.moreTestsOpened = false;
        screen = clickAndStart(app, app.findViewById(buttonId), Tab_Testy_More2.class);
    }

    /**
     * Builds the row id name from the question number padded to two digits and looks it up in the
     * screen's own package, so question 1 gives ll_vopros_01_s_otvetami and question 12 gives
     * ll_vopros_12_s_otvetami.
     */
    private LinearLayout row(int question) {
        return screen.findViewById(screen.getResources().getIdentifier(
                String.format("ll_vopros_%02d_s_otvetami", question), "id", screen.getPackageName()));
    }

    /**
     * Child 0 of a row holds the question text, so option n is child n, counting from 1.
     */
    private Button option(int question, int option) {
        return (Button) row(question).getChildAt(option);
    }

    /**
     * The tag of child 2, the second option button, holds the right option's number; a tag of "3"
     * gives 3.
     */
    private int rightOption(int question) {
        return Integer.parseInt(row(question).getChildAt(2).getTag().toString());
    }

    /**
     * Gives any option other than the right one: a right option of 1 gives 2, and a right option
     * of 2 or 3 gives 1.
     */
    private int wrongOption(int question) {
        return rightOption(question) == 1 ? 2 : 1;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return screen.getColor(id);
    }

    /**
     * Throws ClassCastException when the background is not a plain colour, which fails the test;
     * looks checks the type before calling this.
     */
    private static int colorOf(Drawable background) {
        return ((ColorDrawable) background).getColor();
    }

    /** Chooses an option, again while the app ignores the click, and returns the option's text. */
    private String answer(int question, int option) {
        // The counter text before the click marks progress. The click is repeated until
        // tv_Schetchik shows something else, so a click the screen did not take is tried again.
        String before = text(R.id.tv_Schetchik);
        Button button = option(question, option);
        repeatUntil(button::performClick, () -> !text(R.id.tv_Schetchik).equals(before));
        return button.getText().toString();
    }

    /**
     * Idling the main looper runs work the click posted, such as refreshing the filtered rows,
     * before the next assertion.
     */
    private void clickBox(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the question text inside the row's first child and reads the body of the newest dialog.
     * The dialog is left open.
     */
    private String explanation(int question) {
        ((LinearLayout) row(question).getChildAt(0)).getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(R.id.TextViewObyasn)).getText().toString();
    }

    /**
     * Sets both boxes in the explanation dialog, confirms with the positive button, then idles the
     * looper, so the row colour and the filter counts are updated before the caller checks them.
     */
    private void tickInExplanation(int question, boolean error, boolean mark) {
        explanation(question);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.CheckBoxError)).setChecked(error);
        ((CheckBox) dialog.findViewById(R.id.CheckBoxMark)).setChecked(mark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answersArePaintedAndCounted() {
        open(R.id.button1);
        answer(1, rightOption(1));
        assertEquals(color(R.color.lightGreen), colorOf(option(1, rightOption(1)).getBackground()));
        // The counter and the filtered-row label both count answered questions out of the three on
        // this screen.
        assertEquals("1 from 3", text(R.id.tv_Schetchik));
        assertEquals("(1 from 3)", text(R.id.tvKolOtfiltrRyadov));
        answer(2, wrongOption(2));
        assertEquals(color(R.color.lightRed), colorOf(option(2, wrongOption(2)).getBackground()));
        answer(3, rightOption(3));
        // Once all three questions are answered, the counter gains the prompt to grade.
        assertEquals("3 from 3. Press Grade!", text(R.id.tv_Schetchik));
        assertEquals("(3 from 3)", text(R.id.tvKolOtfiltrRyadov));
        assertEquals("(3 from 3)", text(R.id.tvKolOtfiltrRyadov2));
    }

    @Test
    public void tappingAQuestionShowsItsExplanation() {
        open(R.id.button1);
        assertEquals("Past Simple: a finished action at a stated past time (yesterday, ago, last week).",
                explanation(1));
        assertEquals("Ago points to the Past Simple.", explanation(2));
        // A question with no explanation of its own gets this fixed text. On button2 the same
        // question number gets a general hint instead.
        assertEquals("This question has no explanation yet.", explanation(3));
        open(R.id.button2);
        assertEquals("Look for the time markers in the sentence: they show the tense.", explanation(3));
        open(R.id.button32);
        // The first argument is only the assertion's message. Questions 1 and 3 of this screen
        // share one explanation.
        assertEquals("a tag that starts with the hint key",
                "Present Perfect: a past action with a result now, no exact time (already, just, ever, yet).",
                explanation(1));
        assertEquals("Present Perfect: a past action with a result now, no exact time (already, just, ever, yet).",
                explanation(3));
        open(R.id.button263);
        assertEquals("This question has no explanation yet.", explanation(3));
    }

    @Test
    public void aWarningHintGetsARedStarAndShowsWithoutItsExclamationMark() {
        open(R.id.button81);
        assertEquals("Passive: be + the third form. Mind the tense of be.",
                explanation(1));
        Spanned question = (Spanned) ((TextView) ((LinearLayout) row(1).getChildAt(0)).getChildAt(0)).getText();
        // The question text ends with a star, a no-break space and the tag in brackets. Only the
        // star carries the opaque red span 0xFFFF0000.
        assertTrue(question.toString().endsWith("*\u00A0[passive]"));
        int star = question.toString().lastIndexOf('*');
        assertEquals(0xFFFF0000, question.getSpans(star, star + 1, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void errorsAndMarksColourRowsAndFilterThem() {
        open(R.id.button1);
        tickInExplanation(1, true, false);
        tickInExplanation(2, false, true);
        tickInExplanation(3, true, true);
        // An error alone and a mark alone each give a plain colour. Both together give the
        // _my_gradient drawable, which is checked through the resource it was made from.
        assertEquals(color(R.color.Error), colorOf(row(1).getBackground()));
        assertEquals(color(R.color.Mark), colorOf(row(2).getBackground()));
        assertEquals(R.drawable._my_gradient, shadowOf(row(3).getBackground()).getCreatedFromResId());
        // Rows 1 and 3 carry errors, so the label counts 2.
        assertEquals("Filter\nErrors\n(2)", text(R.id.checkBox_FilterErrors));
        assertTrue(screen.findViewById(R.id.button_ClearMarks).isEnabled());

        clickBox(R.id.checkBox_FilterErrors);
        // With the error filter on, row 2, which is marked but has no error, is hidden, and two
        // rows are counted.
        assertEquals(View.GONE, row(2).getVisibility());
        assertEquals("(Tests=2)", text(R.id.tvKolOtfiltrRyadov));
        tickInExplanation(3, false, false);
        clickBox(R.id.checkBox_FilterMarks);
        assertEquals(View.VISIBLE, row(2).getVisibility());
        assertEquals(View.GONE, row(3).getVisibility());
        // This click turns the error filter off and leaves only the mark filter. Row 1, an error
        // without a mark, is hidden, and only row 2 is counted.
        clickBox(R.id.checkBox_FilterErrors);
        assertEquals(View.GONE, row(1).getVisibility());
        assertEquals("(Tests=1)", text(R.id.tvKolOtfiltrRyadov));
        // With both filters off, all three rows count again.
        clickBox(R.id.checkBox_FilterMarks);
        assertEquals("(Tests=3)", text(R.id.tvKolOtfiltrRyadov));
    }

    @Test
    public void clearErrorsEmptiesTheErrorsAndClearMarksDropsTheMarkFilter() {
        open(R.id.button1);
        tickInExplanation(1, true, true);
        clickBox(R.id.checkBox_FilterMarks);
        screen.findViewById(R.id.button_ClearErrors).performClick();
        assertEquals("Filter\nErrors\n(0)", text(R.id.checkBox_FilterErrors));
        assertFalse(screen.findViewById(R.id.button_ClearErrors).isEnabled());
        // Clearing errors keeps the mark, so row 1 falls back to the mark colour.
        assertEquals(color(R.color.Mark), colorOf(row(1).getBackground()));
        // With today's date the expiry check keeps the marks; the filter is dropped all the same.
        screen.findViewById(R.id.button_ClearMarks).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBox_FilterMarks)).isChecked());
        assertEquals("(Tests=3)", text(R.id.tvKolOtfiltrRyadov));
    }

    @Test
    public void showFirstAnswersPaintsRightAnswersAndWrongChoicesAndUndoes() {
        open(R.id.button1);
        clickBox(R.id.checkBox_Pok_prv_otv);
        assertEquals(color(R.color.veryLightGreen), colorOf(option(1, rightOption(1)).getBackground()));
        clickBox(R.id.checkBox_Pok_prv_otv);
        // Unticking removes the colour background again, so the option no longer has a
        // ColorDrawable.
        assertFalse(option(1, rightOption(1)).getBackground() instanceof ColorDrawable);

        answer(1, rightOption(1));
        answer(2, wrongOption(2));
        // The nine option looks after two answers are saved, so the test can show that unticking
        // restores them exactly.
        List<Integer> before = looks();
        clickBox(R.id.checkBox_Pok_prv_otv);
        // Ticking keeps the colours of answered options. It paints the right option very light
        // green in question 2, which was answered wrongly, and in question 3, which was not
        // answered.
        assertEquals(color(R.color.lightGreen), colorOf(option(1, rightOption(1)).getBackground()));
        assertEquals(color(R.color.veryLightGreen), colorOf(option(2, rightOption(2)).getBackground()));
        assertEquals(color(R.color.lightRed), colorOf(option(2, wrongOption(2)).getBackground()));
        assertEquals(color(R.color.veryLightGreen), colorOf(option(3, rightOption(3)).getBackground()));
        clickBox(R.id.checkBox_Pok_prv_otv);
        assertEquals(before, looks());
    }

    /** Each option's colour, or null where it has no colour background, for tasks 1 to 3. */
    private List<Integer> looks() {
        List<Integer> looks = new ArrayList<>();
        // The list runs question by question, three options each, so question 2 option 3 sits at
        // index (2-1)*3+(3-1) = 5.
        for (int question = 1; question <= 3; question++) {
            for (int option = 1; option <= 3; option++) {
                Drawable background = option(question, option).getBackground();
                looks.add(background instanceof ColorDrawable ? colorOf(background) : null);
            }
        }
        return looks;
    }

    @Test
    public void hintsOffIgnoresAnswersAndLocksShowAnswers() {
        open(R.id.button1);
        clickBox(R.id.checkBox_Otkl_Vse_podskazki);
        // Turning hints off sets the static flag, disables the show-answers box and adds a line to
        // the report text.
        assertTrue(MainActivity.hintsOff);
        assertFalse(screen.findViewById(R.id.checkBox_Pok_prv_otv).isEnabled());
        assertTrue(MainActivity.reportText.contains("ОТКЛЮЧЕНИЕ ВОЗМОЖНОСТИ ПРОСМОТРА ПРАВИЛЬНЫХ ОТВЕТОВ."));
        // Five direct clicks on option 1 of question 1 leave the counter at 0.
        for (int i = 0; i < 5; i++) {
            option(1, 1).performClick();
        }
        assertEquals("0 from 3", text(R.id.tv_Schetchik));
        clickBox(R.id.checkBox_Otkl_Vse_podskazki);
        assertFalse(MainActivity.hintsOff);
        assertTrue(screen.findViewById(R.id.checkBox_Pok_prv_otv).isEnabled());
    }

    @Test
    public void examModeExplainsItselfTwiceAndHidesRightAnswers() {
        open(R.id.button1);
        clickBox(R.id.checkBox_Egzamen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first tick in exam mode opens a dialog explaining the mode; the mode applies once
        // the dialog is confirmed.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Exam mode: answer all the questions"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.findViewById(R.id.checkBox_Pok_prv_otv).isEnabled());
        answer(1, rightOption(1));
        // In exam mode a right answer is painted yellow5 rather than lightGreen, so it is not
        // shown as right.
        assertEquals(color(R.color.yellow5), colorOf(option(1, rightOption(1)).getBackground()));

        clickBox(R.id.checkBox_Egzamen);
        // Unticking opens no new dialog: the latest dialog is still the first one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
        clickBox(R.id.checkBox_Egzamen);
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBox_Egzamen)).isChecked());
        assertTrue("the third toggle applies at once", ShadowAlertDialog.getLatestAlertDialog() == dialog);
    }

    @Test
    public void gradingScoresMarksErrorsAndReports() {
        open(R.id.button1);
        String first = answer(1, rightOption(1));
        String second = answer(2, wrongOption(2));
        String third = answer(3, rightOption(3));
        // The expiry check keeps the grade button disabled, so the grade is asked for directly.
        assertFalse(screen.findViewById(R.id.buttonOcenka).isEnabled());
        screen.DatOcenku(screen.findViewById(R.id.buttonOcenka));

        // Two of three answers are right, and 2/3 is 66.67 %. The button shows this rounded to 67;
        // the report shows it with two decimals.
        assertEquals("Right: 67 %", text(R.id.buttonOcenka));
        // Grading writes into TenseUtils' static arrays at index 1. These checks pin the flag, the
        // note "67" and which cells of checkedGrid are set.
        assertTrue(TenseUtils.savedFlags[1]);
        assertEquals("67", TenseUtils.savedNotes[1]);
        assertTrue(TenseUtils.checkedGrid[1][2]);
        assertFalse(TenseUtils.checkedGrid[1][1]);
        // The wrongly answered question is flagged as an error after grading.
        assertEquals(color(R.color.Error), colorOf(row(2).getBackground()));
        String report = MainActivity.reportText;
        // Each report line gives the question number, [+] or [-], the chosen option's text and the
        // question.
        assertTrue(report, report.contains("   1.Choose the right form of the verb (3*3)   Right: 66.67%\r\n"
                + "1. [+] " + first + "  (Q: She ___ to the cinema yesterday.)\n"
                + "2. [-] " + second + "  (Q: We ___ in Paris two years ago.)\n"
                + "3. [+] " + third + "  (Q: ___ you see him last week?)\n"));
        // With reports off, the screen stays open after grading.
        assertFalse(screen.isFinishing());

        // Further clicks after grading leave the grade text unchanged.
        for (int i = 0; i < 3; i++) {
            option(1, wrongOption(1)).performClick();
        }
        assertEquals("answers after grading keep the grade", "Right: 67 %", text(R.id.buttonOcenka));
    }

    @Test
    public void gradingUnderAFilterReportsTheAnswersShown() {
        open(R.id.button1);
        tickInExplanation(3, true, false);
        // Only question 3 is shown, so its right answer alone scores 100 %. A full score gets a
        // trailing exclamation mark, and the report lists only that question.
        clickBox(R.id.checkBox_FilterErrors);
        String third = answer(3, rightOption(3));
        screen.DatOcenku(screen.findViewById(R.id.buttonOcenka));
        assertEquals("Right: 100 % !", text(R.id.buttonOcenka));
        assertTrue(MainActivity.reportText, MainActivity.reportText.endsWith(
                "Right: 100.0%\r\n3. [+] " + third + "  (Q: ___ you see him last week?)\n"));
    }

    @Test
    public void aFullScoreIsCheeredAndMailedInExamModeWhenReportsAreOn() {
        // A full score in exam mode with reports on is the case that sends mail and closes the
        // screen.
        MainActivity.userEmail = "pupil@example.com";
        MainActivity.userName = "Ann";
        MainActivity.sendReports = true;
        open(R.id.button2);
        clickBox(R.id.checkBox_Egzamen);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        for (int q = 1; q <= 3; q++) {
            answer(q, rightOption(q));
        }
        screen.DatOcenku(screen.findViewById(R.id.buttonOcenka));
        assertEquals("Right: 100 % !", text(R.id.buttonOcenka));
        // The mail goes out through a chooser that wraps a message addressed to the user's email,
        // with the user's name as subject and the report as body.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("pupil@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(MainActivity.reportText, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backClosesTheTestAndTheMenuOpensItAgain() {
        open(R.id.button1);
        // The back button is the third child of the grade button's parent layout.
        Button back = (Button) ((LinearLayout) screen.findViewById(R.id.buttonOcenka).getParent()).getChildAt(2);
        back.performClick();
        assertTrue(screen.isFinishing());
        // Closing clears the flag, so the menu can open another screen.
        assertFalse(TestMenuFragment.moreTestsOpened);
        assertNotNull(clickAndStart(app, app.findViewById(R.id.button2), Tab_Testy_More2.class));
    }
}
