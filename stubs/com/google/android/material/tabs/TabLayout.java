// Stand-in for Material's TabLayout: one tab per pager page, titled by the
// adapter. Selecting a tab marks it, switches the pager's page and calls the listener the app set.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class TabLayout extends LinearLayout {

    private ViewPagerOnTabSelectedListener selectedListener;
    private int selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectedListener(ViewPagerOnTabSelectedListener listener) {
        selectedListener = listener;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        ViewPagerOnTabSelectedListener pagerListener = new ViewPagerOnTabSelectedListener(viewPager);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(viewPager.getAdapter().getPageTitle(i));
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(Color.WHITE);
            tabView.setPadding(4, 12, 4, 12);
            final Tab tab = new Tab(i);
            tabView.setOnClickListener(view -> {
                // A tap on the selected tab does nothing here, where TabLayout would report a
                // reselected tab.
                if (tab.getPosition() == selected) {
                    return;
                }
                mark(tab.getPosition());
                pagerListener.onTabSelected(tab);
                if (selectedListener != null) {
                    selectedListener.onTabSelected(tab);
                }
            });
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The mark is set once here. Later setCurrentItem calls on the pager don't move it, unlike
        // TabLayout, which follows page changes.
        mark(viewPager.getCurrentItem());
    }

    private void mark(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? 0xFF1A237E : 0xFF5C6BC0);
        }
    }

    public static class ViewPagerOnTabSelectedListener {

        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }
    }

    public static class Tab {

        private final int position;

        Tab(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
