// Stand-in for Material's TabLayout (not served here): one tab per pager page, titled by the
// adapter. Selecting a tab marks it, switches the pager's page and calls the listener the app set.
// j_2 and g_2 are the library's shrunk names of ViewPagerOnTabSelectedListener and Tab.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class TabLayout extends LinearLayout {

    private j_2 selectedListener;
    private int selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectedListener(j_2 listener) {
        selectedListener = listener;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        j_2 pagerListener = new j_2(viewPager);
        for (int i = 0; i < viewPager.getAdapter().c(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(viewPager.getAdapter().e(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(Color.WHITE);
            tabView.setPadding(4, 12, 4, 12);
            final g_2 tab = new g_2(i);
            tabView.setOnClickListener(view -> {
                if (tab.g() == selected) {
                    return;
                }
                mark(tab.g());
                pagerListener.c(tab);
                if (selectedListener != null) {
                    selectedListener.c(tab);
                }
            });
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        mark(viewPager.getCurrentItem());
    }

    private void mark(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? 0xFF1A237E : 0xFF5C6BC0);
        }
    }

    public static class j_2 {

        private final ViewPager viewPager;

        public j_2(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public void c(g_2 tab) {
            viewPager.setCurrentItem(tab.g());
        }
    }

    public static class g_2 {

        private final int position;

        g_2(int position) {
            this.position = position;
        }

        public int g() {
            return position;
        }
    }
}
