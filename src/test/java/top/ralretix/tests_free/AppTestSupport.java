/*
 * Static helpers shared by the Robolectric tests. One resets the app's static fields, one retries
 * actions that the app ignores at random, and the rest start the main activity, read span colours,
 * register a browser handler, switch tabs and follow a click to the activity it starts. The
 * helpers that act idle the main looper afterwards, so posted work has run before anything is
 * checked.
 */
package top.ralretix.tests_free;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.help.LanguageDialogFragment;

import ru.englishtenses.tests_free.R;

/** Starts the app as a user would and undoes the static state that one test leaves to the next. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static void resetAppState() {
        MainActivity.interstitialAd = null;
        MainActivity.tabSwitchCount = 0;
        MainActivity.adShowCount = -1;
        // Takes the current clock rather than a constant, so each test starts from a fresh
        // timestamp.
        MainActivity.lastAdTime = System.currentTimeMillis();
        MainActivity.lastTestNumber = 1;
        MainActivity.languageOverride = null;
        MainActivity.reportText = "";
        MainActivity.userName = "";
        MainActivity.userEmail = "";
        MainActivity.sendReports = false;
        MainActivity.hintsOff = false;
        MainActivity.showInstruction = true;
        MainActivity.highlightedHelpButton = -1;
        TestMenuFragment.moreTestsOpened = false;
        TestMenuFragment.selectionCount = 0;
        // These two fields are written by name through reflection, so renaming either one breaks
        // only at run time.
        ReflectionHelpers.setStaticField(Tab_Testy_More2.class, "examMode", false);
        ReflectionHelpers.setStaticField(LanguageDialogFragment.class, "pendingChoice", -1);
        // The arrays are cleared in place, not replaced, so any code already holding them sees the
        // reset.
        for (boolean[] row : TenseUtils.checkedGrid) Arrays.fill(row, false);
        for (boolean[] row : TenseUtils.doneGrid) Arrays.fill(row, false);
        Arrays.fill(TenseUtils.savedFlags, false);
    }

    /** Repeats a user's action until it takes effect: the app ignores some actions at random. */
    static void repeatUntil(Runnable action, BooleanSupplier done) {
        // At most 20 attempts, each followed by draining the main looper so that the action's
        // posted effects are visible to the check.
        for (int i = 0; i < 20; i++) {
            action.run();
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
        }
        // Reached only after all 20 attempts fail; fail throws, so the method never returns from
        // here.
        fail("the action never took effect");
    }

    /** Starts MainActivity; a start that the app finished at random, or that left the counts out, is repeated. */
    static MainActivity startApp() {
        // The one-element array lets the lambda hand out the activity it built, since a lambda can
        // only capture effectively final locals.
        MainActivity[] started = new MainActivity[1];
        // An attempt counts only if the activity is still running and button1's label no longer
        // contains {, which is taken as a label that the counts were not yet written into.
        repeatUntil(() -> started[0] = Robolectric.buildActivity(MainActivity.class).setup().get(),
                () -> !started[0].isFinishing()
                        && !((Button) started[0].findViewById(R.id.button1)).getText().toString().contains("{"));
        return started[0];
    }

    /** The colour of the span over the first character of word in a view's text, or 0 for none. */
    static int colorAt(Activity activity, int id, String word) {
        return colorAt((TextView) activity.findViewById(id), word);
    }

    /** The colour of the span over the first character of word in a text view, or 0 for none. */
    static int colorAt(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(word);
        // Only the first character is probed, so a span that covers just the rest of the word is
        // not seen; the cast above needs the text to be Spanned.
        ForegroundColorSpan[] spans = text.getSpans(at, at + 1, ForegroundColorSpan.class);
        // When several colour spans cover that character, the last in getSpans order is returned,
        // as an ARGB int such as 0xFF0000FF.
        return spans.length == 0 ? 0 : spans[spans.length - 1].getForegroundColor();
    }

    /** Lets a browser open the given web address, so the app's web fallback can be seen. */
    static void addBrowserFor(String url) {
        // The resolve entry matches only a VIEW intent with exactly this data URI; its package is
        // BROWSER, so tests can remove it again by that name.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = BROWSER;
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    static final String BROWSER = "org.example.browser";

    /**
     * Clicking the tab strip's child at position selects that tab; the help tests pass 5 to reach
     * the Help tab.
     */
    static void selectTab(MainActivity activity, int position) {
        ViewGroup tabs = activity.findViewById(R.id.tabs);
        tabs.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a view and returns the activity that the click started, created and resumed. */
    static <T extends Activity> T clickAndStart(Activity from, View view, Class<T> expected) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent, or one aimed at another class, fails with the intent shown; otherwise the
        // expected class is built from that same intent, so it receives its data and extras.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
