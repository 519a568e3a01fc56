// Stand-in for AndroidX's FragmentManager (shrunk name n_2, not served here): wraps the platform
// FragmentManager of the activity.
package androidx.fragment.app;

import android.app.FragmentManager;

public class n_2 {

    final FragmentManager manager;

    public n_2(FragmentManager manager) {
        this.manager = manager;
    }
}
