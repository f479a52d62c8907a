/*
 * A pull-down starts the product list over from the first page with the current filters.
 */
package com.travel.activity

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/** Reloads the first page of products for the city, class, tab and keyword. */
internal class RefreshListener(private val activity: TravelCommodityListActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.pageIndex = 1
        // Old rows are cleared and removed from the screen before the request, so page 1 is not
        // added after them.
        activity.commodityDataList.clear()
        activity.commodityAdapter?.notifyDataSetChanged()
        // "1" matches the pageIndex set above, and the filters are the same ones load-more sends.
        activity.travelViewModel?.requestCommodityList(activity.mBaseActivity(), activity.getLocationId, activity.getCId,
            activity.getType, activity.getKeyWord, "1")
    }
}
