// Stand-in for AndroidX's FragmentPagerAdapter (shrunk name s_2, not served here). c() is the page
// count, e(i) a page title and p(i) a page's fragment. Each page's fragment is added once and
// detached while another page shows, as the library does.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public abstract class s_2 {

    private final n_2 fragmentManager;

    public s_2(n_2 fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int c();

    public abstract CharSequence e(int position);

    public abstract Fragment p(int position);

    /** Shows page {@code to} in the container, detaching page {@code from} (-1 for none). */
    public void showPage(int containerId, int from, int to) {
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        if (from >= 0) {
            transaction.detach(p(from));
        }
        Fragment page = p(to);
        if (page.isDetached()) {
            transaction.attach(page);
        } else {
            transaction.add(containerId, page);
        }
        transaction.commitNow();
    }
}
