/*
 * Pull-up handler that fetches the next product page for the fragment's city and tab, with empty
 * cid and keyword.
 */
package com.travel.fragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/** Asks for the next page of products once the previous page has come back. */
internal class LoadMoreListener(private val fragment: TravelRootFragment) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // isLoadMore is cleared before the request, so further pulls send nothing until it is set
        // true again.
        if (fragment.isLoadMore) {
            fragment.isLoadMore = false
            // Incremented first, so after page 1 the request asks for "2".
            fragment.pageIndex++
            fragment.travelViewModel?.requestCommodityList(fragment.mBaseActivity(), fragment.getLocationId, "",
                fragment.getType, "", "${fragment.pageIndex}")
        }
    }
}
