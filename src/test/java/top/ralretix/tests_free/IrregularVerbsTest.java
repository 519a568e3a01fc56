/*
 * Drives the irregular verbs table under Robolectric. Each test starts MainActivity, moves to tab
 * 5 and clicks the table button to get a HELP_tabl_nepr_glag activity, then checks views found by
 * generated ids. The helpers rely on one id scheme for rows 1 to 24: 1000+row to 4000+row are the
 * four form cells of a row, and 9000+row is its checkbox. A cell counts as hidden when its text
 * starts with three spaces, and R.id.tvNazv0_t holds the number of ticked rows. The tests cover
 * column and cell toggling, tick counting and filtering, saving to and restoring from "MyPref",
 * timed playback and closing.
 */
package top.ralretix.tests_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.ralretix.tests_free.AppTestSupport.clickAndStart;
import static top.ralretix.tests_free.AppTestSupport.selectTab;
import static top.ralretix.tests_free.AppTestSupport.startApp;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.englishtenses.tests_free.R;

/** The irregular verbs table, opened from the Help tab. */
@RunWith(RobolectricTestRunner.class)
public class IrregularVerbsTest {

    /**
     * Both fields are set again in setUp, so each test works on its own app and table instances.
     */
    private MainActivity app;
    private HELP_tabl_nepr_glag table;

    @Before
    public void setUp() {
        // Runs before startApp so every test begins from the same app state, whatever earlier
        // tests changed, such as MainActivity.textScale set further down.
        AppTestSupport.resetAppState();
        app = startApp();
        // Index 5 is the Help tab, the last of the six tabs checked in MainActivityTest.
        selectTab(app, 5);
        // clickAndStart clicks the button and returns the activity it started, already cast to the
        // table class.
        table = clickAndStart(app, app.findViewById(R.id.button_goto_200_Irregular_Verbs), HELP_tabl_nepr_glag.class);
    }

    /**
     * The id must name a TextView or a subclass, because the cast fails otherwise.
     */
    private String cell(int id) {
        return ((TextView) table.findViewById(id)).getText().toString();
    }

    /**
     * Hidden cells keep a three-space prefix rather than empty text, so this checks the prefix and
     * not emptiness.
     */
    private boolean blank(int id) {
        return cell(id).startsWith("   ");
    }

    /**
     * Each call clicks the checkbox and so toggles it. Ticking the same row twice leaves it
     * unticked.
     */
    private void tick(int row) {
        table.findViewById(9000 + row).performClick();
    }

    private String count() {
        return cell(R.id.tvNazv0_t);
    }

    @Test
    public void openingBuildsOneRowPerVerbWithOnlyTheBaseFormsShown() {
        String[] bases = table.getResources().getStringArray(R.array.arr_forma1);
        // Rows run from 1, so the loop maps row n to bases[n - 1] and to ids 1000+n, 2000+n,
        // 3000+n and 4000+n.
        assertEquals(24, bases.length);
        for (int row = 1; row <= bases.length; row++) {
            // The checkbox is searched inside the row's own layout, found by the name
            // "linearLayout" plus the row number, so a box placed in the wrong row would give null
            // here.
            View box = table.findViewById(table.getResources().getIdentifier(
                    "linearLayout" + row, "id", table.getPackageName())).findViewById(9000 + row);
            assertTrue(box instanceof CheckBox);
            assertEquals(bases[row - 1], cell(1000 + row));
            // Only the base-form column starts shown, and the other three columns start blank.
            assertTrue(blank(2000 + row) && blank(3000 + row) && blank(4000 + row));
        }
        assertEquals("0", count());
    }

    @Test
    public void headerButtonsShowAndBlankTheirColumn() {
        // The B2_t header button toggles the whole second column. Row 3 and row 24 are checked as
        // samples, and the button's label switches between Show and Hide.
        table.findViewById(R.id.B2_t).performClick();
        assertEquals("broke", cell(2003));
        assertEquals("wrote", cell(2024));
        assertEquals("Hide", cell(R.id.B2_t));
        table.findViewById(R.id.B2_t).performClick();
        assertTrue(blank(2003) && blank(2024));
        assertEquals("Show", cell(R.id.B2_t));
        // Column 1 starts shown, so its first press hides it, unlike the other columns.
        table.findViewById(R.id.B1_t).performClick();
        assertTrue("the first press blanks the shown base forms", blank(1003));
    }

    @Test
    public void aCellTogglesAloneOrWithTheRowsThreeForms() {
        // With cbOtkrZakrPoTri off, clicking a cell toggles only that cell, and its neighbour in
        // column 3 stays blank.
        table.findViewById(2003).performClick();
        assertEquals("broke", cell(2003));
        assertTrue(blank(3003));
        table.findViewById(2003).performClick();
        assertTrue(blank(2003));

        // Once this checkbox is on, clicking any cell in columns 2 to 4 toggles forms 2, 3 and 4
        // of the row together. The next click hides all three again.
        table.findViewById(R.id.cbOtkrZakrPoTri).performClick();
        table.findViewById(3003).performClick();
        assertEquals("broke", cell(2003));
        assertEquals("broken", cell(3003));
        assertEquals("He has broken the cup.", cell(4003));
        table.findViewById(4003).performClick();
        assertTrue(blank(2003) && blank(3003) && blank(4003));
        // The base-form cell is left out of the three-form group and still toggles alone.
        table.findViewById(1003).performClick();
        assertTrue("a base form still toggles alone", blank(1003));
        assertTrue(blank(2003));
    }

    @Test
    public void ticksAreCountedFilteredAndSelectedAll() {
        tick(1);
        tick(3);
        assertEquals("2", count());
        // Ticking row 3 again unticks it. Adding row 4 leaves rows 1 and 4 ticked, so the count
        // stays at 2.
        tick(3);
        tick(4);
        assertEquals("2", count());

        // cb01_t filters to the ticked rows and shows a toast in the form "ticked from total". Row
        // 2 goes GONE, row 4 stays visible, and linearLayoutCh1 is not hidden.
        table.findViewById(R.id.cb01_t).performClick();
        assertEquals("2 from 24", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, table.findViewById(R.id.linearLayout2).getVisibility());
        assertEquals(View.VISIBLE, table.findViewById(R.id.linearLayout4).getVisibility());
        assertEquals(View.VISIBLE, table.findViewById(R.id.linearLayoutCh1).getVisibility());
        // Under the filter, select-all only reaches the visible rows. Rows 1 and 4 are already
        // ticked, so the count stays 2 and hidden row 2 stays unticked.
        table.findViewById(R.id.CB1_t).performClick();
        assertEquals("select all with the filter on ticks the visible rows", "2", count());
        assertFalse(((CheckBox) table.findViewById(9002)).isChecked());

        table.findViewById(R.id.cb01_t).performClick();
        assertEquals(View.VISIBLE, table.findViewById(R.id.linearLayout2).getVisibility());
        // CB1_t presses alternate between states. Because of the state left by the press under the
        // filter, it is the second press here that ticks all 24, and a third press clears them to
        // 0.
        table.findViewById(R.id.CB1_t).performClick();
        table.findViewById(R.id.CB1_t).performClick();
        assertEquals("24", count());
        table.findViewById(R.id.CB1_t).performClick();
        assertEquals("0", count());
    }

    @Test
    public void savedTicksAreRestoredOnAFreshScreen() {
        tick(2);
        tick(5);
        // Saving stores the checkbox ids of the ticked rows under "st1", each followed by a space.
        // Rows 2 and 5 give "9002 9005 ".
        table.SohrNeprGlag(null);
        assertEquals("2 from 24", ShadowToast.getTextOfLatestToast());
        assertEquals("9002 9005 ", table.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).getString("st1", null));

        // The fresh activity is built straight from Robolectric, with no main screen behind it.
        // GetFromPref ticks only the stored ids and recomputes the counter.
        HELP_tabl_nepr_glag fresh = Robolectric.buildActivity(HELP_tabl_nepr_glag.class).setup().get();
        fresh.GetFromPref(null);
        assertTrue(((CheckBox) fresh.findViewById(9002)).isChecked());
        assertTrue(((CheckBox) fresh.findViewById(9005)).isChecked());
        assertFalse(((CheckBox) fresh.findViewById(9001)).isChecked());
        assertEquals("2", ((TextView) fresh.findViewById(R.id.tvNazv0_t)).getText().toString());
    }

    @Test
    public void savingTicksKeepsTheReportSettings() {
        // The report settings screen writes "FIO" into the same "MyPref" file. The test checks
        // that saving the ticks afterwards keeps that key and does not replace the whole file.
        Nastroika_Posylki_Otchetov settings = clickAndStart(app, app.findViewById(R.id.buttonHelp9),
                Nastroika_Posylki_Otchetov.class);
        ((TextView) settings.findViewById(R.id.editText1)).setText("Bob");
        settings.Save_Nastroiki_Posylki_Otchetov(null);
        tick(2);
        table.SohrNeprGlag(null);
        assertEquals("Bob", table.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).getString("FIO", null));
    }

    @Test
    public void playbackShowsEachTickedRowFormByFormAndStops() {
        // Nothing is ticked, so ShowMarked only shows a prompt. The idle posts no playback steps.
        table.ShowMarked(null);
        ShadowLooper.idleMainLooper();
        assertEquals("with nothing ticked nothing plays", "Tick rows and press Play", cell(R.id.tvShow_13));

        tick(2);
        tick(4);
        table.ShowMarked(null);
        ShadowLooper.idleMainLooper();
        // tvNN_13 holds the 1-based position of the ticked row being played, here row 2 as the
        // first of two.
        assertEquals("1", cell(R.id.tvNN_13));
        // Each 1100 ms step adds the next form: base, past, participle, then the example sentence.
        String[] steps = {"begin", "begin began", "begin began begun", "begin began begun The lesson began at nine."};
        for (String step : steps) {
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            // Whitespace, including non-breaking spaces, is squeezed to single spaces, so only the
            // words are compared.
            assertEquals(step, cell(R.id.tvShow_13).replaceAll("[\\s\u00A0]+", " ").trim());
        }
        // A 2000 ms pause after the example moves on to the second ticked row, row 4.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("2", cell(R.id.tvNN_13));
        // Four more steps reach row 4's example sentence.
        ShadowLooper.idleMainLooper(4 * 1100, TimeUnit.MILLISECONDS);
        assertTrue(cell(R.id.tvShow_13).endsWith("She brought some flowers."));
        // After the last ticked row the counter stays at 2 and the looper ends idle, so playback
        // stops and does not wrap round to the first row.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("2", cell(R.id.tvNN_13));
        assertTrue(shadowOf(table.getMainLooper()).isIdle());
    }

    @Test
    public void aReturnedIdListTicksThoseRows() {
        tick(1);
        // The returned extra is a space-separated list of checkbox ids. It replaces the current
        // ticks: row 1, ticked before, is cleared, and rows 3 and 4 give a count of 2.
        table.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("", "9003 9004"));
        assertFalse(((CheckBox) table.findViewById(9001)).isChecked());
        assertTrue(((CheckBox) table.findViewById(9003)).isChecked());
        assertEquals("2", count());
    }

    @Test
    public void aLargeTextScaleShortensLabelsAndKeepsTheirColours() {
        // With textScale at 1.5, adjustTextSize shortens "Continuous" to "Cont.". The red span
        // still covers the shortened word, so the colour is kept.
        MainActivity.textScale = 1.5f;
        TextView label = new TextView(table);
        label.setText(Html.fromHtml("<font color='red'>Present Continuous</font>"));
        TenseUtils.adjustTextSize(label, 0f);
        assertEquals("Present Cont.", label.getText().toString());
        assertEquals(0xFFFF0000, AppTestSupport.colorAt(label, "Cont."));
    }

    @Test
    public void backClosesTheTable() {
        // Back2 finishes the table activity.
        table.Back2(null);
        assertTrue(table.isFinishing());
    }
}
