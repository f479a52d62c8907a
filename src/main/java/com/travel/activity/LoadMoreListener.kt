/*
 * Pushing past the end asks for the next page of travel products with the same city, class, type
 * and keyword.
 */
package com.travel.activity

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/** Asks for the next page once the previous page has come back. */
internal class LoadMoreListener(private val activity: TravelCommodityListActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (activity.isLoadMore) {
            // Cleared before the request so that extra pushes are ignored; it is not set back
            // here.
            activity.isLoadMore = false
            activity.pageIndex++
            activity.travelViewModel?.requestCommodityList(activity.mBaseActivity(), activity.getLocationId, activity.getCId,
                activity.getType, activity.getKeyWord, "${activity.pageIndex}")
        }
    }
}
