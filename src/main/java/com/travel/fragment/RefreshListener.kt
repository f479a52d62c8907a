/*
 * Pull-down handler that restarts the product list from page 1 and reloads the home data for the
 * chosen city.
 */
package com.travel.fragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Reloads the home (classes, today's list) and the first page of products for the chosen city and
 * tab.
 */
internal class RefreshListener(private val fragment: TravelRootFragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.pageIndex = 1
        // The list is emptied and redrawn before the requests, so page 1 replaces the old rows
        // instead of being added to them.
        fragment.commodityDataList.clear()
        fragment.commodityAdapter?.notifyDataSetChanged()
        fragment.travelViewModel?.requestHome(fragment.mBaseActivity(), fragment.getLocationId)
        fragment.travelViewModel?.requestCommodityList(fragment.mBaseActivity(), fragment.getLocationId, "", fragment.getType, "", "1")
    }
}
