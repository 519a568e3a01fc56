// Stand-in for AndroidX's FragmentManager: wraps the platform FragmentManager of
// the activity.
package androidx.fragment.app;

public class FragmentManager {

    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
