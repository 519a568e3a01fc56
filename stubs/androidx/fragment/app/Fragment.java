// Stand-in for AndroidX's Fragment, built on the platform android.app.Fragment,
// which already has the lifecycle methods; requireActivity() and requireContext() hand on to it.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;

public class Fragment extends android.app.Fragment {

    /**
     * Gives null when unattached; AndroidX throws IllegalStateException.
     */
    public final Activity requireActivity() {
        return getActivity();
    }

    public final Context requireContext() {
        return getContext();
    }
}
