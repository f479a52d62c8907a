/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves
 * under this package (3.x on Maven Central moved it). A layout that holds its content and asks its
 * listeners: autoRefresh refreshes once the layout is attached and its queued work runs (so a
 * listener set just after the call still gets it); pulling the content down past its top
 * refreshes and pushing it up past its end loads more (nested scrolling, e.g. a RecyclerView).
 * A refresh or load-more runs until finishRefresh / finishLoadMore; no header or footer is drawn.
 * An autoRefresh whose layout is off the screen when its turn comes is dropped, as the library
 * drops it when the layout is detached.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshPending;
    private boolean refreshing;
    private boolean loading;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Whether the user can pull to refresh; autoRefresh works either way. */
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public boolean autoRefresh() {
        if (refreshPending || refreshing || loading) {
            return false;
        }
        refreshPending = true;
        post(() -> {
            refreshPending = false;
            // like the library, a layout taken off the screen before its turn does not refresh
            if (isAttachedToWindow()) {
                startRefresh();
            }
        });
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (refreshing || loading || refreshPending || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Any leftover downward scroll at the top refreshes at once and any leftover upward one
        // loads more, while the library waits for the pull to pass its trigger height and for the
        // finger to lift.
        if (dyUnconsumed < 0 && enableRefresh) {
            startRefresh();
        } else if (dyUnconsumed > 0 && enableLoadMore) {
            startLoadMore();
        }
    }
}
