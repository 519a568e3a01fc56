/*
 * Robolectric harness that finds the app's launcher activity through the package manager instead
 * of naming it, takes it through setup() and optionally clicks a tab picked by a system property.
 * It then prints the shown toasts and dialogs and the selected tab, and draws the decor view into
 * a PNG; native graphics mode lets that drawing produce real pixels.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import ru.englishtenses.tests_free.R;

/**
 * The README's start command: starts the app the way Android's launcher does, optionally taps the
 * tab given by -Dtab=N, prints what it shows and saves the window to target/screen.png. The plain
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app, so get(0) takes its own first launcher activity
        // and throws if none is declared.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // The class is loaded by the resolved name and checked with asSubclass, which throws
        // ClassCastException for a class that is not an Activity.
        Class<? extends Activity> start = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher.setClassName(
                entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();

        ViewGroup tabs = activity.findViewById(R.id.tabs);
        // Integer.getInteger reads the tab property and falls back to 0, which skips the click;
        // for example, -Dtab=3 clicks the fourth child of the tab strip.
        int tab = Integer.getInteger("tab", 0);
        if (tab > 0) {
            tabs.getChildAt(tab).performClick();
        }
        // Drains the main looper so work posted by the start and the click, such as toasts or
        // dialogs, has run before anything is read.
        ShadowLooper.idleMainLooper();

        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            TextView title = dialog.findViewById(R.id.tvTitle);
            // Platform dialogs are read through android.R.id.message and the app's own dialog
            // layout through tvTitle; if neither view exists, the dialog's toString is printed.
            System.out.println("Dialog: " + (message != null ? message.getText() : title != null ? title.getText() : dialog));
        }
        int page = ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
        // The pager's current index is used as a child index of the tab strip, so the two must
        // stay aligned one to one.
        System.out.println("Selected tab: " + ((TextView) tabs.getChildAt(page)).getText());

        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
