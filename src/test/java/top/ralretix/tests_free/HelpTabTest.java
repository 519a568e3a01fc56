/*
 * Robolectric tests for MainActivity's Help tab, which every test reaches by starting the app and
 * selecting tab 5. They check rendered HTML and colours, language-dependent visibility and
 * strings, and the boxes that show and hide rows. They also check the backgrounds set on resume,
 * the intents each button starts with their store and mail fallbacks, and the audio buttons backed
 * by MediaPlayer. Static state is reset before each test because MainActivity keeps its settings
 * in static fields.
 */
package top.ralretix.tests_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.ralretix.tests_free.AppTestSupport.addBrowserFor;
import static top.ralretix.tests_free.AppTestSupport.selectTab;
import static top.ralretix.tests_free.AppTestSupport.startApp;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import ru.englishtenses.tests_free.R;

/** The Help tab: its texts, boxes, buttons and audio examples. */
@RunWith(RobolectricTestRunner.class)
public class HelpTabTest {

    /**
     * Reassigned by openHelp; the text and click helpers read whichever activity it holds.
     */
    private MainActivity app;

    @Before
    public void setUp() {
        AppTestSupport.resetAppState();
    }

    private void openHelp() {
        app = startApp();
        selectTab(app, 5);
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name for explicit intents and the data URI for implicit ones, so one
     * assertion style covers both kinds; the click must start something, or started is null.
     */
    private String clickAndGetStarted(int id) {
        app.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
    }

    @Test
    public void helpTabRendersItsTextsAndHidesTheTranslationBoxInEnglish() {
        openHelp();
        Spanned tip = (Spanned) ((TextView) app.findViewById(R.id.tvSovet1_3)).getText();
        assertEquals("Tip: learn the auxiliary verbs first: do, be, have, will.", tip.toString());
        // Positions 0 to 4 cover "Tip:", which must carry exactly one style span.
        assertEquals(1, tip.getSpans(0, 4, StyleSpan.class).length);
        assertEquals(0xFF0000FF, AppTestSupport.colorAt(app, R.id.tvSovet1_3, "auxiliary"));
        assertEquals(0xFF0000FF, AppTestSupport.colorAt(app, R.id.tv63, "ing"));
        assertEquals(0xFFFF0000, AppTestSupport.colorAt(app, R.id.tvSovet1_2_1_dop, "yesterday"));
        // INVISIBLE rather than GONE, so the box keeps its place in the layout.
        assertEquals(View.INVISIBLE, app.findViewById(R.id.cbPerevod).getVisibility());
        assertEquals("All our apps: ENGLISHTENSES.PRO", text(R.id.tvSovet12));
    }

    @Test
    @Config(qualifiers = "ru")
    public void translationBoxShowsInRussianAndSpanish() {
        openHelp();
        assertEquals(View.VISIBLE, app.findViewById(R.id.cbPerevod).getVisibility());
        assertEquals("Все наши приложения: ENGLISHTENSES.RU", text(R.id.tvSovet12));
        assertEquals("Он работает каждый день.", text(R.id.tv31_));
        // Switches the configuration to Spanish; openHelp then starts a fresh activity that picks
        // up the new qualifier.
        RuntimeEnvironment.setQualifiers("es");
        openHelp();
        assertEquals(View.VISIBLE, app.findViewById(R.id.cbPerevod).getVisibility());
        assertEquals("Él trabaja cada día.", text(R.id.tv31_));
    }

    @Test
    public void boxesShowAndHideTheirSevenRows() {
        openHelp();
        String[] prefixes = {"ll_perevod", "ll_not", "ll_que"};
        int[] boxes = {R.id.cbPerevod, R.id.cbNot, R.id.cbQuest};
        for (int b = 0; b < boxes.length; b++) {
            // Each box is clicked twice: the first click shows its seven rows and the second hides
            // them with GONE. Rows are found by name, e.g. ll_not3.
            for (int visibility : new int[] {View.VISIBLE, View.GONE}) {
                app.findViewById(boxes[b]).performClick();
                for (int row = 1; row <= 7; row++) {
                    int id = app.getResources().getIdentifier(prefixes[b] + row, "id", app.getPackageName());
                    assertEquals(prefixes[b] + row, visibility, app.findViewById(id).getVisibility());
                }
            }
        }
    }

    @Test
    public void resumeResetsTheButtonsAndHighlightsTheRecommendation() {
        // Set before creation; with 4, buttonHelp9 expects the plain selector,
        // button_formyly_vremen the one with one extra underscore, and tvSovet11 the one with two.
        MainActivity.highlightedHelpButton = 4;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        selectTab(app, 5);
        assertEquals(R.drawable.selector_pusto_ot_knopki_2,
                shadowOf(app.findViewById(R.id.buttonHelp9).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.selector_pusto_ot_knopki_2_,
                shadowOf(app.findViewById(R.id.button_formyly_vremen).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.selector_pusto_ot_knopki_2__,
                shadowOf(app.findViewById(R.id.tvSovet11).getBackground()).getCreatedFromResId());

        // Clearing one background and then cycling pause and resume shows that backgrounds are set
        // again on resume, not only on create.
        app.findViewById(R.id.buttonHelp9).setBackground(null);
        controller.pause().resume();
        assertEquals(R.drawable.selector_pusto_ot_knopki_2,
                shadowOf(app.findViewById(R.id.buttonHelp9).getBackground()).getCreatedFromResId());

        // A count of 0 highlights no button.
        MainActivity.highlightedHelpButton = 0;
        controller.pause().resume();
        // With 0, button_formyly_vremen falls back to the plain selector.
        assertEquals(R.drawable.selector_pusto_ot_knopki_2,
                shadowOf(app.findViewById(R.id.button_formyly_vremen).getBackground()).getCreatedFromResId());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        openHelp();
        // Each pair is a button id and the activity its click must start, compared by full class
        // name.
        Object[][] targets = {
                {R.id.button_HELP_sokrasch, HELP_sokrascheniya.class},
                {R.id.button_HELP_to_be_to_have, HELP_to_be_to_have.class},
                {R.id.buttonHelp3, HELP_pravilo_s_es.class},
                {R.id.buttonHelp4, HELP_poryadok_slov.class},
                {R.id.button_formyly_vremen, SUM_formuly.class},
                {R.id.button_tabl_s_markerami, SUM_tabl_s_markerami.class},
                {R.id.buttonHelp9, Nastroika_Posylki_Otchetov.class},
                {R.id.Goto_English_Tests, Goto_English_Tests.class},
                {R.id.Goto_English_Tenses_Table, Goto_English_Tenses_Table.class},
                {R.id.button_goto_200_Irregular_Verbs, HELP_tabl_nepr_glag.class}};
        for (Object[] target : targets) {
            assertEquals(((Class<?>) target[1]).getName(), clickAndGetStarted((Integer) target[0]));
        }
    }

    @Test
    public void mailStoreAndDeveloperLinksOpenTheirPages() {
        openHelp();
        assertEquals("mailto:feedback@mail.example", clickAndGetStarted(R.id.button_Email));
        assertEquals("market://details?id=ru.englishtenses.tests_free", clickAndGetStarted(R.id.tvSovet11));
        assertEquals("market://dev?id=YOUR_DEVELOPER_ID", clickAndGetStarted(R.id.button_goto_to_PageRazrab));
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", clickAndGetStarted(R.id.tvSovet12));

        // Without a store app the web page opens; with neither, a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=ru.englishtenses.tests_free";
        // Only this app's web page can resolve, so the store attempt fails and the web intent is
        // the one started.
        addBrowserFor(web);
        assertEquals(web, clickAndGetStarted(R.id.tvSovet11));
        // Removing the browser leaves no handler for either intent, so the next click shows a
        // toast instead of starting anything.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), AppTestSupport.BROWSER);
        app.findViewById(R.id.tvSovet11).performClick();
        assertEquals("Could not open Google Play, Try again later", ShadowToast.getTextOfLatestToast());
        // With checks on, the mail intent has no handler either, so its toast appears.
        app.findViewById(R.id.button_Email).performClick();
        assertEquals("The mail client (mailer) was not found... Sorry...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioButtonsPlayAndStopTheirExamples() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during the test is collected, and the tab's player is taken to
        // be the last one created while the app starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Any data source reports a duration of 1000 ms and a preparation delay of 0, so playback
        // ends after one simulated second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        openHelp();
        MediaPlayer player = players.get(players.size() - 1);
        Button first = app.findViewById(R.id.button1);
        Button fourth = app.findViewById(R.id.button5);

        first.performClick();
        assertTrue(player.isPlaying());
        // trim drops surrounding whitespace; the label contains a line break that is kept.
        assertEquals("No, stop it, \nplease :)", first.getText().toString().trim());
        first.performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play audio no. 1 (Present Simple)", first.getText().toString());

        // Starting the first example and then the fourth makes the fourth take over the same
        // player, and the first button's label is restored.
        first.performClick();
        fourth.performClick();
        assertTrue(player.isPlaying());
        assertEquals("the label whose 16th character is 4 breaks after No, in portrait",
                "No,\nstop it, \nplease :)", fourth.getText().toString().trim());
        assertEquals("Play audio no. 1 (Present Simple)", first.getText().toString());
        // Advancing the clock by one second passes the 1000 ms duration, so playback completes and
        // the fourth label resets.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals("Play audio no. 4 (with pauses)", fourth.getText().toString());

        // recreate destroys the activity, and the player it created must end in State.END.
        app.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("the tab's player is released with it", ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
