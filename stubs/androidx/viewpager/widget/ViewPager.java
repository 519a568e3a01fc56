// Stand-in for AndroidX's ViewPager: shows the adapter's fragment for the
// selected page; swiping is left out.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPager extends FrameLayout {

    private FragmentPagerAdapter adapter;
    private int currentItem = -1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = -1;
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The item is not clamped to the page range, as ViewPager clamps it.
     */
    public void setCurrentItem(int item) {
        if (item == currentItem) {
            return;
        }
        adapter.showPage(getId(), currentItem, item);
        currentItem = item;
    }
}
