/*
 * Stand-in for QMUITabSegment of QMUI 1.x (com.qmuiteam.qmui.widget), which no registry serves (QMUI
 * 2.x on Maven Central has another class in another package). A row of text tabs (sharing the
 * width in MODE_FIXED, scrolling in MODE_SCROLLABLE) in the normal / selected colours, with a line
 * under the selected tab; taps select a tab (a quick second tap is a double tap) and the listeners
 * hear about it. Bound to a ViewPager, it takes the pages' titles as tabs and follows the pager both
 * ways.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final TabContainer container;
    private final Paint indicatorPaint = new Paint();
    private int mode = MODE_FIXED;
    private boolean hasIndicator = true;
    private boolean indicatorWidthAdjustContent = true;
    private int normalColor = 0xFF666666;
    private int selectedColor = 0xFF000000;
    private int selected = -1;
    private int lastTapIndex = -1;
    private long lastTapTime;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private boolean useAdapterTitle;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }
    };

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        // Takes nothing from the AttributeSet, so a mode, indicator or colours set in layout XML
        // are ignored. The library's tab segment reads them from its attributes.
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        container = new TabContainer(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataChanged();
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        container.invalidate();
    }

    /** true: the line is as wide as the tab's text; false: as wide as the tab. */
    public void setIndicatorWidthAdjustContent(boolean adjust) {
        this.indicatorWidthAdjustContent = adjust;
        container.invalidate();
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        notifyDataChanged();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        notifyDataChanged();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        notifyDataChanged();
    }

    /** Removes every tab; nothing is selected. */
    public void reset() {
        tabs.clear();
        selected = -1;
        notifyDataChanged();
    }

    /** Rebuilds the tab views from the tabs, the mode and the colours. */
    public void notifyDataChanged() {
        container.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView view = new TextView(getContext());
            view.setText(tabs.get(i).text);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, 0, padding, 0);
            view.setTextColor(i == selected ? selectedColor : normalColor);
            view.setOnClickListener(v -> onTap(index));
            LinearLayout.LayoutParams lp = mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(view, lp);
        }
        container.invalidate();
    }

    private void onTap(int index) {
        long now = SystemClock.uptimeMillis();
        if (index == lastTapIndex && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            lastTapIndex = -1;
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onDoubleTap(index);
            }
            return;
        }
        lastTapIndex = index;
        lastTapTime = now;
        selectTab(index);
    }

    /** Selects the tab (and the bound pager's page), telling the listeners. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int previous = selected;
        selected = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == index ? selectedColor : normalColor);
        }
        container.invalidate();
        if (index < container.getChildCount()) {
            View tab = container.getChildAt(index);
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (previous == index) {
                listener.onTabReselected(index);
            } else {
                if (previous >= 0) {
                    listener.onTabUnselected(previous);
                }
                listener.onTabSelected(index);
            }
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    /** Follows the pager both ways; with useAdapterTitle the tabs are the pages' titles. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        this.viewPager = viewPager;
        this.useAdapterTitle = useAdapterTitle;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) {
                    selectTab(position);
                }
            }
        });
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> watchAdapter(newAdapter));
        watchAdapter(viewPager.getAdapter());
    }

    private void watchAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populateFromAdapter();
    }

    private void populateFromAdapter() {
        if (useAdapterTitle && pagerAdapter != null) {
            tabs.clear();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                CharSequence title = pagerAdapter.getPageTitle(i);
                tabs.add(new Tab(title == null ? "" : title));
            }
            selected = -1;
            notifyDataChanged();
        }
        if (viewPager != null && viewPager.getCurrentItem() < tabs.size()) {
            selectTab(viewPager.getCurrentItem());
        }
    }

    /** One tab: its text. */
    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    /** The tab row; draws the line under the selected tab. */
    private class TabContainer extends LinearLayout {
        TabContainer(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (!hasIndicator || selected < 0 || selected >= getChildCount()) {
                return;
            }
            TextView tab = (TextView) getChildAt(selected);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (indicatorWidthAdjustContent) {
                float textWidth = tab.getPaint().measureText(String.valueOf(tab.getText()));
                left = tab.getLeft() + (tab.getWidth() - textWidth) / 2;
                right = left + textWidth;
            }
            float height = 2 * getResources().getDisplayMetrics().density;
            indicatorPaint.setColor(selectedColor);
            canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
        }
    }
}
