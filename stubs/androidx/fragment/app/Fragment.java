// Stand-in for AndroidX's Fragment (not served here), built on the platform android.app.Fragment.
// m0, H0 and r0 are the library's shrunk names of onCreate, onResume and onDestroy, and i() and
// q() those of requireActivity() and requireContext(): each pair runs as one method.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        m0(savedInstanceState);
    }

    public void m0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        H0();
    }

    public void H0() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        r0();
    }

    public void r0() {
        super.onDestroy();
    }

    public final Activity i() {
        return getActivity();
    }

    public final Context q() {
        return getContext();
    }
}
