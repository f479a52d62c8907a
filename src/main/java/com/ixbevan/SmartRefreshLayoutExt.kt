/*
 * Wires pull-to-refresh and load more on a SmartRefreshLayout through one main function. The three
 * overloads reshape other argument lists and all end in that function.
 */
package com.ixbevan

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pull to refresh and push up to load more. [autoRefresh] refreshes at once; load more is on when
 * [enableLoadMore] asks for it or a load-more listener is given. The overloads below are the other
 * forms the screens call.
 */
fun SmartRefreshLayout.initSmartRefreshLayout(
    autoRefresh: Boolean = false,
    enableLoadMore: Boolean = false,
    onRefreshListener: OnRefreshListener? = null,
    onLoadMoreListener: OnLoadMoreListener? = null
) {
    // Both listeners are set in every call, whatever values are passed.
    setOnRefreshListener(onRefreshListener)
    setOnLoadMoreListener(onLoadMoreListener)
    // A non-null load-more listener turns load more on even when enableLoadMore is false.
    setEnableLoadMore(enableLoadMore || onLoadMoreListener != null)
    // autoRefresh runs after the listeners are attached, so the refresh listener receives it.
    if (autoRefresh) autoRefresh()
}

/** The same with plain functions for the two events. */
fun SmartRefreshLayout.initSmartRefreshLayout(autoRefresh: Boolean = false, onRefresh: () -> Unit, onLoadMore: () -> Unit) =
    initSmartRefreshLayout(autoRefresh, true, { onRefresh() }, { onLoadMore() })

/** The same where the user may not pull to refresh ([isEnableRefresh] or [hasGestureAction] false). */
fun SmartRefreshLayout.initSmartRefreshLayout(
    isEnableRefresh: Boolean = true,
    refreshListener: OnRefreshListener? = null,
    hasGestureAction: Boolean = true,
    loadMoreListener: OnLoadMoreListener? = null
) {
    // Refresh stays on only when both flags are true: isEnableRefresh true with hasGestureAction
    // false still turns it off.
    setEnableRefresh(isEnableRefresh && hasGestureAction)
    // autoRefresh and enableLoadMore keep their false defaults here, so load more depends only on
    // loadMoreListener being non-null.
    initSmartRefreshLayout(onRefreshListener = refreshListener, onLoadMoreListener = loadMoreListener)
}

/**
 * Goes through the overload above with both flags true. Refresh and load more are on, and nothing
 * refreshes on its own.
 */
fun SmartRefreshLayout.initSmartRefreshLayout(refreshListener: OnRefreshListener, loadMoreListener: OnLoadMoreListener) =
    initSmartRefreshLayout(true, refreshListener, true, loadMoreListener)
