// Stand-in for AndroidX's ViewPager (not served here): shows the adapter's fragment for the
// selected page; swiping is left out.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.s_2;

public class ViewPager extends FrameLayout {

    private s_2 adapter;
    private int currentItem = -1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(s_2 adapter) {
        this.adapter = adapter;
        currentItem = -1;
        setCurrentItem(0);
    }

    public s_2 getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item == currentItem) {
            return;
        }
        adapter.showPage(getId(), currentItem, item);
        currentItem = item;
    }
}
