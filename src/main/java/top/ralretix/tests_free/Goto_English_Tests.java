/*
 * Activity with no layout that hands a store path to an external viewer and finishes at once. The
 * path is a package-visible field, so a subclass can replace it in its constructor before onCreate
 * runs.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the store page of the English Tests app and closes. Goto_English_Tenses_Table opens the
 * developer page the same way.
 */
public class Goto_English_Tests extends Activity {

    String storePath = "details?id=ru.englishtenses.tests";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store app first; if no app handles that scheme, the web page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + storePath)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + storePath)));
        }
        finish();
    }
}
