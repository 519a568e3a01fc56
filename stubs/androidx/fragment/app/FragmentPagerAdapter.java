// Stand-in for AndroidX's FragmentPagerAdapter. Each page's fragment is added
// once and detached while another page shows, as the library does.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public abstract class FragmentPagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract CharSequence getPageTitle(int position);

    public abstract Fragment getItem(int position);

    /** Shows page {@code to} in the container, detaching page {@code from} (-1 for none). */
    public void showPage(int containerId, int from, int to) {
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        if (from >= 0) {
            transaction.detach(getItem(from));
        }
        // Calls getItem on every switch, while the library calls it only when the page has no
        // fragment yet.
        Fragment page = getItem(to);
        if (page.isDetached()) {
            transaction.attach(page);
        } else {
            transaction.add(containerId, page);
        }
        transaction.commitNow();
    }
}
