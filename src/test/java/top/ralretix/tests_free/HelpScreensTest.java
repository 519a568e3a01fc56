/*
 * Robolectric tests for the screens reached from the Help tab. Each test resets static app state,
 * opens screens through the tab's buttons or directly, and checks span colours, backgrounds,
 * started intents, saved preferences and finishing. Screens opened through the tab share one
 * MainActivity per test, which openFromHelp creates lazily. Back is found by structure rather than
 * by id.
 */
package top.ralretix.tests_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.ralretix.tests_free.AppTestSupport.addBrowserFor;
import static top.ralretix.tests_free.AppTestSupport.clickAndStart;
import static top.ralretix.tests_free.AppTestSupport.colorAt;
import static top.ralretix.tests_free.AppTestSupport.selectTab;
import static top.ralretix.tests_free.AppTestSupport.startApp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.englishtenses.tests_free.R;

/** The help screens, the two store screens and the report settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so this starts null every time and
     * openFromHelp starts the app only on first use.
     */
    private MainActivity app;

    @Before
    public void setUp() {
        AppTestSupport.resetAppState();
    }

    private <T extends Activity> T openFromHelp(int buttonId, Class<T> screen) {
        if (app == null) {
            app = startApp();
            selectTab(app, 5);
        }
        // The click must start exactly the given class, otherwise clickAndStart fails the test.
        return clickAndStart(app, app.findViewById(buttonId), screen);
    }

    /** Clicks the screen's Back button (the last view of its page) and checks that the screen closes. */
    private static void back(Activity screen) {
        // Descends through first children from the content frame until it reaches a LinearLayout;
        // a first child that is not a ViewGroup would break the cast.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        while (!(page instanceof LinearLayout)) {
            page = (ViewGroup) page.getChildAt(0);
        }
        page.getChildAt(page.getChildCount() - 1).performClick();
        // Checked without idling the looper, so the click must finish the screen synchronously.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toBeToHaveColoursItsTablesByRowAndColumn() {
        HELP_to_be_to_have screen = openFromHelp(R.id.button_HELP_to_be_to_have, HELP_to_be_to_have.class);
        // Expected backgrounds in row-major order for cells tv11 to tv44 of each table: 0 means no
        // background at all, and any other value is a colour resource, e.g. tv21todo expects
        // green1 and tv14tohave none.
        int[][] colors = {
                {0, R.color.red2, R.color.red3, 0},
                {R.color.green1, R.color.green2, R.color.green3, 0},
                {R.color.blue1, R.color.blue2, R.color.blue3, 0},
                {R.color.yellow1, R.color.yellow2, R.color.yellow3, 0}};
        for (String table : new String[] {"tobe", "tohave", "todo"}) {
            for (int row = 1; row <= 4; row++) {
                for (int col = 1; col <= 4; col++) {
                    View cell = screen.findViewById(screen.getResources().getIdentifier(
                            "tv" + row + col + table, "id", screen.getPackageName()));
                    int expected = colors[row - 1][col - 1];
                    if (expected == 0) {
                        assertNull("tv" + row + col + table, cell.getBackground());
                    } else {
                        // getColor resolves the resource to ARGB for comparison with the
                        // ColorDrawable; any other kind of background would fail the cast.
                        assertEquals("tv" + row + col + table, screen.getColor(expected),
                                ((ColorDrawable) cell.getBackground()).getColor());
                    }
                }
            }
        }
        Spanned future = (Spanned) ((TextView) screen.findViewById(R.id.tv14tobe)).getText();
        assertEquals("Future", future.toString());
        // Positions 0 to 6 cover the whole word, so exactly one StyleSpan, together with the plain
        // toString above, shows the markup became a style rather than visible tags.
        assertEquals(1, future.getSpans(0, 6, StyleSpan.class).length);
        assertEquals(0xFF0000FF, colorAt(screen, R.id.tvZagolovokToHave, "has"));
        back(screen);
    }

    @Test
    public void theFiveFormattedScreensColourTheirTextsAndGoBack() {
        // Each row gives the Help-tab button, the screen class, the text view, the word whose
        // first character is probed, and the expected ARGB colour or 0 for none. Rows that name
        // the same screen open it again.
        Object[][] screens = {
                {R.id.button_HELP_sokrasch, HELP_sokrascheniya.class, R.id.tvText1, "'m", 0xFF0000FF},
                {R.id.button_HELP_sokrasch, HELP_sokrascheniya.class, R.id.tvText3, "don't", 0xFF800000},
                {R.id.buttonHelp3, HELP_pravilo_s_es.class, R.id.tvText1, "s. I play", 0xFF0000FF},
                {R.id.buttonHelp4, HELP_poryadok_slov.class, R.id.tvText1, "have", 0xFF0000FF},
                {R.id.button_formyly_vremen, SUM_formuly.class, R.id.tvText1, "Simple", 0xFF800000},
                {R.id.button_tabl_s_markerami, SUM_tabl_s_markerami.class, R.id.tvText1, "never*", 0xFFFF00FF},
                {R.id.button_tabl_s_markerami, SUM_tabl_s_markerami.class, R.id.tvText1, "usually", 0}};
        for (Object[] row : screens) {
            // The Object array erases the types, so the class is cast back to satisfy the generic
            // openFromHelp.
            @SuppressWarnings("unchecked")
            Activity screen = openFromHelp((Integer) row[0], (Class<Activity>) row[1]);
            assertEquals(row[1] + " " + row[3], row[4], colorAt(screen, (Integer) row[2], (String) row[3]));
            back(screen);
        }
    }

    @Test
    public void helpAndExerciseScreensColourTheirTexts() {
        // Help and HELP_uprajneniya are built directly, without MainActivity or the Help tab.
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        assertEquals(0xFF0000FF, colorAt(help, R.id.tvSposob2_1, "have"));
        help.Ssylka_DEMO(null);
        // Unlike the Goto screens, these links are expected as web addresses even with activity
        // checks off; null is passed as the clicked view.
        assertEquals("https://play.google.com/store/apps/details?id=ru.englishtenses.key_FREE",
                shadowOf(help).getNextStartedActivity().getDataString());
        help.Ssylka_FULL(null);
        assertEquals("https://play.google.com/store/apps/details?id=ru.englishtenses.index",
                shadowOf(help).getNextStartedActivity().getDataString());
        back(help);

        HELP_uprajneniya exercise = Robolectric.buildActivity(HELP_uprajneniya.class).setup().get();
        String text = ((TextView) exercise.findViewById(R.id.tvUprajnenie1)).getText().toString();
        // endsWith pins only the tail of the exercise text, leaving the rest free to change.
        assertTrue(text, text.endsWith("He was taught by a good teacher. I have been living here for a year."));
        assertEquals(0xFF0000FF, colorAt(exercise, R.id.tvUprajnenie1, "taught"));
        // The surrounding spaces pick out the standalone words at and by, not the same letters
        // inside other words.
        assertEquals(0xFFFF0000, colorAt(exercise, R.id.tvUprajnenie1, " at "));
        assertEquals(0xFFFF0000, colorAt(exercise, R.id.tvUprajnenie1, " by "));
        back(exercise);
    }

    @Test
    public void storeScreensOpenTheirPagesAndClose() {
        Goto_English_Tests tests = Robolectric.buildActivity(Goto_English_Tests.class).setup().get();
        assertEquals("market://details?id=ru.englishtenses.tests", shadowOf(tests).getNextStartedActivity().getDataString());
        assertTrue(tests.isFinishing());
        Goto_English_Tenses_Table table = Robolectric.buildActivity(Goto_English_Tenses_Table.class).setup().get();
        assertEquals("market://dev?id=YOUR_DEVELOPER_ID", shadowOf(table).getNextStartedActivity().getDataString());
        assertTrue(table.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=ru.englishtenses.tests";
        addBrowserFor(web);
        tests = Robolectric.buildActivity(Goto_English_Tests.class).setup().get();
        assertEquals(web, shadowOf(tests).getNextStartedActivity().getDataString());
    }

    @Test
    public void reportSettingsShowSaveAndToggle() {
        // The screen reads these static fields when it is created; resetAppState empties them
        // again before the next test.
        MainActivity.userName = "Ann";
        MainActivity.userEmail = "ann@example.com";
        MainActivity.sendReports = true;
        Nastroika_Posylki_Otchetov settings = openFromHelp(R.id.buttonHelp9, Nastroika_Posylki_Otchetov.class);
        TextView name = settings.findViewById(R.id.editText1);
        TextView email = settings.findViewById(R.id.editText2);
        CheckBox box = settings.findViewById(R.id.cb_PosylatOtchet);
        assertEquals("Ann", name.getText().toString());
        assertEquals("ann@example.com", email.getText().toString());
        assertTrue(box.isChecked());
        // At the default test screen size the heading has a zero top margin; the larger-screen
        // test below expects 100.
        assertEquals(0, ((LinearLayout.LayoutParams) settings.findViewById(R.id.tvZagolovok1_otzyv)
                .getLayoutParams()).topMargin);

        // The report line carries a timestamp, and reading the clock before and after the click
        // accepts either value if the time ticks over in between.
        String before = TenseUtils.currentDateTime();
        box.performClick();
        String after = TenseUtils.currentDateTime();
        assertFalse(MainActivity.sendReports);
        String line = "ВЫКЛЮЧЕНИЕ РЕЖИМА: ОТСЫЛАТЬ ОТЧЕТЫ ПО ЭКЗАМЕНАМ. ";
        // Each report line ends with the given timestamp followed by CR LF.
        assertTrue(MainActivity.reportText.contains(line + before + "\r\n")
                || MainActivity.reportText.contains(line + after + "\r\n"));
        box.performClick();
        // The second click switches reporting back on and appends a matching line.
        assertTrue(MainActivity.reportText.contains("ВКЛЮЧЕНИЕ РЕЖИМА"));
        name.setText("Bob");
        email.setText("bob@example.com");
        // Null is passed as the clicked view, so the save handler must not need it.
        settings.Save_Nastroiki_Posylki_Otchetov(null);
        // The MyPref store holds the name, the email and the report flag under FIO, EMAIL and
        // POSYLAT_OTCHETY.
        SharedPreferences prefs = settings.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
        assertEquals("Bob", prefs.getString("FIO", ""));
        assertEquals("bob@example.com", prefs.getString("EMAIL", ""));
        // True because the second click switched reporting back on before the save; the name is
        // also copied into MainActivity.
        assertTrue(prefs.getBoolean("POSYLAT_OTCHETY", false));
        assertEquals("Bob", MainActivity.userName);

        // A third click turns reporting off again, and BackFromOtzyv must save the unsaved email
        // and the flag as well as closing the screen.
        box.performClick();
        email.setText("new@example.com");
        settings.BackFromOtzyv(null);
        assertEquals("new@example.com", prefs.getString("EMAIL", ""));
        // The default true means this passes only if false was actually written.
        assertFalse(prefs.getBoolean("POSYLAT_OTCHETY", true));
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void reportSettingsMoveTheHeadingDownOnALargerScreen() {
        // The w400dp-h700dp qualifier gives a larger screen than the default, for which the screen
        // sets a top margin of 100; it is built directly, without the Help tab.
        Nastroika_Posylki_Otchetov settings = Robolectric.buildActivity(Nastroika_Posylki_Otchetov.class).setup().get();
        assertEquals(100, ((LinearLayout.LayoutParams) settings.findViewById(R.id.tvZagolovok1_otzyv)
                .getLayoutParams()).topMargin);
    }

    @Test
    public void aScreenRestoredBeforeTheAppStartedUsesTheSavedLanguage() {
        // The language is saved before any MainActivity exists, so the screen alone must read it
        // back into languageOverride and into its resources' locale.
        TenseUtils.saveLanguage(RuntimeEnvironment.getApplication(), "ru");
        HELP_to_be_to_have screen = Robolectric.buildActivity(HELP_to_be_to_have.class).setup().get();
        assertEquals("ru", MainActivity.languageOverride);
        assertEquals("ru", screen.getResources().getConfiguration().locale.getLanguage());
    }
}
