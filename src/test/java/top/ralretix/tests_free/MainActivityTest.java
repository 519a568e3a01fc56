/*
 * Checks MainActivity: the tab strip titles in both orientations, the pager page for each tab and
 * the coloured texts on the tense pages. It also checks the language dialog shown at first start
 * for some system locales, with its save-and-restart flow, and the interstitial timing kept in
 * MainActivity's static fields tabSwitchCount, lastAdTime, adShowCount and interstitialAd. Each
 * test resets app state and then calls startApp, and Robolectric @Config qualifiers set locale,
 * orientation or screen size. The ad tests write those static fields directly and call showAdIfDue
 * or showInterstitial. They judge the result from whether interstitialAd was cleared, from the
 * counters and from messages logged under the tag "TAG".
 */
package top.ralretix.tests_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.ralretix.tests_free.AppTestSupport.colorAt;
import static top.ralretix.tests_free.AppTestSupport.selectTab;
import static top.ralretix.tests_free.AppTestSupport.startApp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.help.LanguageDialogFragment;
import ru.englishtenses.tests_free.R;

/** The main screen: its pages and tabs, the tense pages, the language choice and the ad timing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.resetAppState();
    }

    private static String text(MainActivity app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /**
     * Searches Robolectric's captured log for an exact message under the tag "TAG".
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void startShowsTheSixTabsInOrderAndTheTestsPage() {
        MainActivity app = startApp();
        ViewGroup tabs = app.findViewById(R.id.tabs);
        // Portrait titles contain line breaks, and the landscape test below expects the same
        // titles on one line.
        String[] titles = {"TESTS", "Pre-\nsent", "Past", "Future", "F in\nthe P", "Help"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals("English Tests Free", app.getActionBar().getTitle().toString());
        assertEquals("the toolbar is the action bar", "English Tests Free",
                ((android.widget.Toolbar) app.findViewById(R.id.toolbar)).getTitle().toString());
        // Page 0 is the test menu, and button1 is its first test button.
        assertEquals(0, ((ViewPager) app.findViewById(R.id.viewpager)).getCurrentItem());
        assertNotNull(app.findViewById(R.id.button1));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTitlesStayOnOneLine() {
        MainActivity app = startApp();
        ViewGroup tabs = app.findViewById(R.id.tabs);
        assertEquals("Present", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("F in the P", ((TextView) tabs.getChildAt(4)).getText().toString());
    }

    @Test
    public void selectingATabShowsItsPageAndLeavesTheAdToTheTiming() {
        MainActivity app = startApp();
        ViewPager pager = app.findViewById(R.id.viewpager);
        // The fragment shown for page 0 is kept so that, after coming back to the page, the test
        // can check it is the same instance.
        android.app.Fragment menu = app.getFragmentManager().findFragmentById(R.id.viewpager);
        InterstitialAd ad = MainActivity.interstitialAd;
        assertNotNull("the stand-in reports an ad loaded at start", ad);
        selectTab(app, 2);
        assertEquals(2, pager.getCurrentItem());
        // Once page 2 is shown, the menu's button1 is no longer found and the PAST heading is
        // coloured 0xFF800000.
        assertNull(app.findViewById(R.id.button1));
        assertEquals(0xFF800000, colorAt(app, R.id.textView21, "PAST"));
        // Showing an ad clears interstitialAd, as the timing test below proves, so an unchanged
        // reference means no ad was shown.
        assertSame("a tab change alone shows no ad", ad, MainActivity.interstitialAd);
        assertFalse(logged("The ad was shown."));
        selectTab(app, 0);
        assertNotNull(app.findViewById(R.id.button1));
        assertNull(app.findViewById(R.id.textView21));
        assertSame("a page's fragment is made once", menu, app.getFragmentManager().findFragmentById(R.id.viewpager));
        selectTab(app, 3);
        assertEquals(0xFF800000, colorAt(app, R.id.textView21, "FUTURE"));
    }

    @Test
    public void presentPageColoursItsTextsAndExplainsTheAbbreviations() {
        MainActivity app = startApp();
        selectTab(app, 1);
        // Colours are read from the spans under the given words: "am" in dark blue, the "ing"
        // ending in blue.
        assertEquals(0xFF00006B, colorAt(app, R.id.textView14, "am"));
        assertEquals(0xFF0000FF, colorAt(app, R.id.textView13, "ing"));
        // textView15 opens an alert with a title, the question-mark icon and a message carrying
        // exactly one StyleSpan.
        app.findViewById(R.id.textView15).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"English Tenses\" App", shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.questionmark, shadowOf(dialog).getIconId());
        Spanned message = (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
        assertEquals("Please see Abbreviations used in the HELP tab...", message.toString());
        assertEquals(1, message.getSpans(0, message.length(), StyleSpan.class).length);
    }

    @Test
    public void futureInThePastHidesItsTranslationOutsideRussian() {
        MainActivity app = startApp();
        selectTab(app, 4);
        // In the default English locale both translation rows of the Future in the Past page are
        // GONE. The next test shows them VISIBLE under "ru".
        assertEquals(View.GONE, app.findViewById(R.id.ll_perevod).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.ll_perevod2).getVisibility());
        assertEquals(0xFF800000, colorAt(app, R.id.tvFP, "Future in the Past"));
    }

    @Test
    public void aSavedLanguageStartsTheAppInIt() {
        // A language saved before start is applied at start, and no "missiles" dialog opens
        // because a language is already stored.
        TenseUtils.saveLanguage(RuntimeEnvironment.getApplication(), "ru");
        MainActivity app = startApp();
        assertEquals("ru", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Английские тесты", app.getActionBar().getTitle().toString());
        assertTrue(text(app, R.id.tvInstruk).startsWith("Выберите тест"));
        assertNull(app.getFragmentManager().findFragmentByTag("missiles"));
        selectTab(app, 4);
        assertEquals(View.VISIBLE, app.findViewById(R.id.ll_perevod).getVisibility());
        assertEquals("Он сказал, что будет работать.", text(app, R.id.tv_fip13per));
    }

    private static AlertDialog languageDialog(MainActivity app) {
        // The language dialog is a DialogFragment added with the tag "missiles". A missing
        // fragment fails here with a clear message.
        DialogFragment fragment = (DialogFragment) app.getFragmentManager().findFragmentByTag("missiles");
        assertNotNull("the language dialog is open", fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /**
     * Idling after the click lets posted work run, such as the dismissal and what the button
     * triggers, before the test checks the results.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "uk")
    public void languageChoiceIsSavedAndTheAppRestartsInIt() {
        MainActivity app = startApp();
        AlertDialog dialog = languageDialog(app);
        assertEquals("Choose the language (the app restarts)",
                ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Español", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("es", TenseUtils.getSavedLanguage(app));
        assertEquals("es", app.getResources().getConfiguration().locale.getLanguage());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restart intent is read from the PendingIntent of the next scheduled alarm.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(app.isFinishing());
    }

    @Test
    @Config(qualifiers = "be")
    public void cancelDropsTheLanguageChoice() {
        MainActivity app = startApp();
        AlertDialog dialog = languageDialog(app);
        shadowOf(dialog).clickOnItem(2);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", TenseUtils.getSavedLanguage(app));
        assertFalse(app.isFinishing());

        // A choice closed with Back is dropped too: OK in the next dialog applies nothing.
        new LanguageDialogFragment().show(app.getFragmentManager(), "missiles");
        ShadowLooper.idleMainLooper();
        shadowOf(languageDialog(app)).clickOnItem(1);
        languageDialog(app).cancel();
        ShadowLooper.idleMainLooper();
        new LanguageDialogFragment().show(app.getFragmentManager(), "missiles");
        ShadowLooper.idleMainLooper();
        press(languageDialog(app), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", TenseUtils.getSavedLanguage(app));
        assertFalse(app.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr")
    public void otherSystemLanguagesOpenNoDialog() {
        MainActivity app = startApp();
        assertNull(app.getFragmentManager().findFragmentByTag("missiles"));
    }

    @Test
    public void theDialogMarksTheCurrentLanguageAndKeepsItWhenPickedAgain() {
        MainActivity app = startApp();
        String[] languages = {"en", "es", "ru", "de"};
        for (int i = 0; i < languages.length; i++) {
            // languageOverride sets the current language before each dialog. en, es and ru are
            // pre-checked at positions 0 to 2, while "de" is not in the list and gives -1.
            // Pressing OK on the current language again saves nothing and starts no restart.
            MainActivity.languageOverride = languages[i];
            new LanguageDialogFragment().show(app.getFragmentManager(), "missiles");
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = languageDialog(app);
            if (i < 3) {
                assertEquals(i, dialog.getListView().getCheckedItemPosition());
                shadowOf(dialog).clickOnItem(i);
                press(dialog, AlertDialog.BUTTON_POSITIVE);
            } else {
                assertEquals(-1, dialog.getListView().getCheckedItemPosition());
                press(dialog, AlertDialog.BUTTON_NEGATIVE);
            }
        }
        assertEquals("", TenseUtils.getSavedLanguage(app));
        assertFalse(app.isFinishing());
    }

    @Test
    public void showAdIfDueWaitsLongerAsTheCountGrows() {
        MainActivity app = startApp();
        InterstitialAd ad = MainActivity.interstitialAd;
        long now = System.currentTimeMillis();
        MainActivity.adShowCount = 0;

        // The show counter does not affect the waits, so it is zeroed only to count the shows that
        // follow.
        MainActivity.tabSwitchCount = 3;
        MainActivity.lastAdTime = now - 200_000;
        MainActivity.showAdIfDue(app);
        // At a count of 3 no ad is shown even after 200 s.
        assertSame("no ad up to count 3", ad, MainActivity.interstitialAd);

        // From a count of 4 the wait grows by 15 s per step: 60 s at 4, 75 s at 5, 90 s at 6. With
        // 50 s elapsed the ad waits, and with 61 s it is shown.
        MainActivity.tabSwitchCount = 4;
        MainActivity.lastAdTime = now - 50_000;
        MainActivity.showAdIfDue(app);
        assertSame("count 4 waits 60 s", ad, MainActivity.interstitialAd);
        MainActivity.lastAdTime = now - 61_000;
        MainActivity.showAdIfDue(app);
        // A show clears interstitialAd, adds one to tabSwitchCount (4 to 5) and to adShowCount,
        // and sets lastAdTime to the current time.
        assertNull(MainActivity.interstitialAd);
        assertEquals(5, MainActivity.tabSwitchCount);
        assertEquals(1, MainActivity.adShowCount);
        assertTrue(MainActivity.lastAdTime >= now);

        // The ad is put back each time so the next wait can be tested. The 70 s and 76 s pair
        // brackets the 75 s wait at count 5.
        MainActivity.interstitialAd = ad;
        MainActivity.lastAdTime = now - 70_000;
        MainActivity.showAdIfDue(app);
        assertSame("count 5 waits 75 s", ad, MainActivity.interstitialAd);
        MainActivity.lastAdTime = now - 76_000;
        MainActivity.showAdIfDue(app);
        assertEquals(6, MainActivity.tabSwitchCount);

        MainActivity.interstitialAd = ad;
        // At count 6, 91 s passes the 90 s wait. That is the third show, and the count moves to 7.
        MainActivity.lastAdTime = now - 91_000;
        MainActivity.showAdIfDue(app);
        assertEquals("count 6 waits 90 s", 7, MainActivity.tabSwitchCount);
        assertEquals(3, MainActivity.adShowCount);

        // No ad is loaded now. The call logs that the ad wasn't loaded yet, resets lastAdTime so
        // the 90 s wait starts over, and leaves adShowCount at 3.
        MainActivity.lastAdTime = now - 95_000;
        MainActivity.showAdIfDue(app);
        assertTrue("without an ad the 90 s wait starts again", MainActivity.lastAdTime >= now);
        assertTrue(logged("The interstitial ad wasn't loaded yet."));
        assertEquals(3, MainActivity.adShowCount);

        // A real ad reports its show later, so the field still holds it after the show.
        int[] shows = {0};
        // This InterstitialAd counts its show calls and does not clear the field. At count 4 with
        // 80 s elapsed the 60 s wait has passed, so exactly one show runs and the count reaches 5.
        MainActivity.interstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shows[0]++;
            }
        };
        MainActivity.tabSwitchCount = 4;
        MainActivity.lastAdTime = System.currentTimeMillis() - 80_000;
        MainActivity.showAdIfDue(app);
        assertEquals("one call shows one ad", 1, shows[0]);
        assertEquals(5, MainActivity.tabSwitchCount);
    }

    @Test
    public void showInterstitialShowsAtOnceAndCountsTheShow() {
        MainActivity app = startApp();
        // showInterstitial ignores the timing. It shows the loaded ad, clears the field, stamps
        // lastAdTime and adds one to adShowCount, so -1 becomes 0.
        MainActivity.adShowCount = -1;
        MainActivity.lastAdTime = 0;
        MainActivity.showInterstitial(app);
        assertEquals(0, MainActivity.adShowCount);
        assertNull(MainActivity.interstitialAd);
        assertTrue(MainActivity.lastAdTime > 0);
        // With no ad loaded, the second call shows nothing and does not change the show count.
        MainActivity.showInterstitial(app);
        assertEquals(0, MainActivity.adShowCount);
    }

    @Test
    public void theHelpTabCountsAndShowsTheInstructionOnASmallScreen() {
        MainActivity app = startApp();
        // The default Robolectric screen is below 3.7 inches, which is the case where the Help tab
        // shows its instruction toast.
        assertTrue(TenseUtils.getScreenDiagonal(app) < 3.7);
        List<Toast> toasts = shadowOf(app.getApplication()).getShownToasts();
        int before = toasts.size();
        // Opening the Help tab adds one to tabSwitchCount. The first time, it shows a long toast.
        selectTab(app, 5);
        assertEquals(1, MainActivity.tabSwitchCount);
        assertEquals("The instructions are under the buttons: scroll down.", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(before + 1, toasts.size());
        // Moving through tab 1 adds nothing. The second Help visit brings the count to 2 and shows
        // the same toast as a short one.
        selectTab(app, 1);
        selectTab(app, 5);
        assertEquals(2, MainActivity.tabSwitchCount);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals(before + 2, toasts.size());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void theHelpTabShowsNoInstructionOnALargerScreen() {
        MainActivity app = startApp();
        int before = shadowOf(app.getApplication()).getShownToasts().size();
        selectTab(app, 5);
        assertEquals(before, shadowOf(app.getApplication()).getShownToasts().size());
    }
}
