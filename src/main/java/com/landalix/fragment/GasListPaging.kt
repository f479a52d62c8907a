/*
 * Refresh and load-more handler shared by two station screens. It reads and writes each screen's
 * own page number and load gate through property references, and calls back into that screen's
 * request function. The data list is the screen's own, so clearing it here also clears what the
 * screen's adapter shows.
 */
package com.landalix.fragment

import com.landalix.adapter.OilItemAdapter
import com.landalix.bean.GasListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.reflect.KMutableProperty0

/**
 * 加油站列表的刷新与加载更多（OilTwoFragment、OilSearchResultRootFragment 共用）：刷新清空列表、从第一页
 * 重新请求；加载更多要等上一页回来（isLoadMore）才请求下一页
 */
internal class GasListPaging(
    private val dataList: ArrayList<GasListBean>,
    private val adapter: () -> OilItemAdapter?,
    private val pageIndex: KMutableProperty0<Int>,
    private val isLoadMore: KMutableProperty0<Boolean>,
    private val request: () -> Unit,
) : OnRefreshListener, OnLoadMoreListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh always restarts at page 1. The list is cleared and the adapter notified before
        // requesting, so old rows vanish during the request. If the adapter function returns null,
        // the notify is skipped.
        pageIndex.set(1)
        dataList.clear()
        adapter()?.notifyDataSetChanged()
        request()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The gate closes before the request. The screen must reopen isLoadMore when the page
        // arrives; until then, further pulls only end the load-more animation.
        if (isLoadMore.get()) {
            isLoadMore.set(false)
            // The page counts up from its current value: after a refresh, the first load more asks
            // for page 2.
            pageIndex.set(pageIndex.get() + 1)
            request()
        } else {
            (refreshLayout as? SmartRefreshLayout)?.finishLoadMore()
        }
    }
}
