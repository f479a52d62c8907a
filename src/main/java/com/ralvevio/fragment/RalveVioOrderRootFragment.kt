/*
 * Shows the user's orders as a paged list filtered by status tab. The tab bar is built from
 * statusList. Picking a tab sets status and triggers a refresh, which clears the rows, resets to
 * page 1 and requests orders with that status. Load-more asks for the next page with the same
 * status. One observer appends each page and rolls the page back on failure. Returning to this
 * screen refreshes the list again.
 */
package com.ralvevio.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.initMagicIndicator
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.ralvevio.activity.RalveVioOrderDetailActivity
import com.ralvevio.adapter.RalveVioOrderAdapter
import com.ralvevio.bean.RalveVioOrderListBean
import com.ralvevio.viewmodel.RalveVioViewModel
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_point_shop_order.*

/**
 * 积分商城订单列表:按状态(全部、待付款、待发货、待收货、已完成)分页,点开看详情
 */
class RalveVioOrderRootFragment : BaseFragment() {

    companion object {
        /** [position] is the status tab shown first (0: all). */
        fun newInstance(showBack: String = "hide", title: String = "", position: Int = 0) = RalveVioOrderRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putInt("position", position)
            }
        }

        /** The server's order_status of each tab, "" for all. */
        private val statusList = listOf("" to "全部", "wait" to "待付款", "paid" to "待发货", "send" to "待收货", "success" to "已完成")
    }

    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    // The server status of the current tab; "" requests all orders.
    private var status = ""
    private var pageIndex = 1
    private val dataList = ArrayList<RalveVioOrderListBean>()
    private var ralveVioViewModel: RalveVioViewModel? = null

    override fun getLayout(): Int = R.layout.fragment_point_shop_order

    override fun initView() {
        recyclerView.initRecyclerView(mBaseActivity()).adapter = RalveVioOrderAdapter(dataList).apply {
            // Opens the detail page for the tapped row's order id.
            setOnItemClickListener { _, _, i -> RalveVioOrderDetailActivity.startActivity(mBaseActivity(), dataList[i].order_id) }
        }
    }

    override fun setListener() {
        backLayout.setOnClickListener {
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        // An empty or missing title falls back to "我的订单".
        centerText.text = (arguments().getString("title") ?: "").ifEmpty { "我的订单" }
        // The position is clamped to the tab range, so 7 becomes 4 and -1 becomes 0, and
        // statusList is never indexed out of range.
        val position = arguments().getInt("position").coerceIn(statusList.indices)
        // status is set before the first automatic refresh, so page 1 is requested with the
        // starting tab's filter.
        status = statusList[position].first
        // Each tab's id is its server status and its title is the label.
        val titles = statusList.map { CommonTabLayoutTitleBean().apply { id = it.first; titleName = it.second } }
        magicIndicator.initMagicIndicator(mBaseActivity(), titles, null, R.color.black_3, R.color.main_color, isCenter = true) { index ->
            magicIndicator.onPageSelected(index)
            status = statusList[index].first
            refreshLayout.autoRefresh()
        }
        // Selects the starting tab in the indicator so it matches status.
        magicIndicator.onPageSelected(position)

        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.requestOrderListResult()?.observe(this, Observer { result ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Only RalveVioOrderListBean elements are kept. If data is not a list, nothing is
            // added, but the list is still redrawn.
            if (result?.errcode == 200) {
                (result.data as? List<*>)?.let { list -> dataList.addAll(list.filterIsInstance<RalveVioOrderListBean>()) }
                recyclerView.adapter?.notifyDataSetChanged()
            } else {
                // Rolls back a failed load-more so the same page is requested again; page 1 never
                // drops below 1.
                if (pageIndex > 1) pageIndex--
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
        refreshLayout.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = OnRefreshListener {
            pageIndex = 1
            dataList.clear()
            recyclerView.adapter?.notifyDataSetChanged()
            ralveVioViewModel?.requestOrderList(mBaseActivity(), status, pageIndex.toString())
        }, onLoadMoreListener = OnLoadMoreListener {
            pageIndex++
            ralveVioViewModel?.requestOrderList(mBaseActivity(), status, pageIndex.toString())
        })
    }

    // Back from an order's detail (paid, refunded): the list is read again.
    override fun onReStart() {
        super.onReStart()
        // Reloads from page 1 with the current tab's status.
        refreshLayout.autoRefresh()
    }
}
