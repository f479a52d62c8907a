/*
 * Shows one tab's paged list of orders, filtered by a type string that transmitData derives from a
 * tab name and stores in the fragment arguments. initData wires things in a fixed order: the view
 * model observers first, then the adapter over the shared dataList, then the refresh layout, whose
 * auto refresh fires the first page request. Refresh and load-more both call requestOrderList, and
 * a single list observer appends the results, closes both spinners and reopens load-more.
 * Cancelling an order goes through requestOrderFail, and a successful cancel triggers a fresh
 * reload from page one.
 */
package com.belravik.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper
import com.belravik.activity.BelraVikOrderDetailActivity
import com.belravik.adapter.BelraVikOrderAdapter
import com.belravik.bean.BelraVikOrderListBean
import com.viewmodel.BelraVikViewModel

class BelraVikOrderFragment : BaseFragment() {

    private var belraVikViewModel: BelraVikViewModel? = null

    // Kept in the arguments, so a tab the system recreates after rotation or a restore still asks
    // for its own filter.
    private var getType: String
        get() = arguments().getString("type") ?: ""
        set(value) { arguments = Bundle().apply { putString("type", value) } }
    /**
     * The adapter is built on this same instance, so clear and addAll followed by a notify redraw
     * the list, and dataList[position] resolves clicks.
     */
    private var dataList = arrayListOf<BelraVikOrderListBean>()
    /**
     * The page number last requested; requests use a page size of "10".
     */
    private var pageIndex = 1
    private var mAdapter: BelraVikOrderAdapter? = null
    /**
     * Blocks a second load-more while one request is in flight; only the list observer sets it
     * back to true.
     */
    private var isLoadMore = true

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.run {
            // Gives the list a vertical layout manager.
            initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        }
    }

    override fun transmitData(data: Map<*, *>?) {
        data?.run {
            try {
                // A missing name becomes the text "null" and falls to the else branch, as does any
                // title not listed here, such as the fifth root tab, so both ask for "error".
                when (this["name"].toString()) {
                    "全部" -> {
                        getType = "all"
                    }
                    "充值中" -> {
                        getType = "rec"
                    }
                    "待支付" -> {
                        getType = "wait"
                    }
                    "充值成功" -> {
                        getType = "success"
                    }
                    else -> {
                        getType = "error"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {
        // Observers must exist before initRefresh, because autoRefresh can start a request at
        // once, and the adapter must be attached so the first result has a list to fill.
        initViewModel()
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            initSmartRefreshLayout(
                autoRefresh = true,
                onRefreshListener = object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        pageIndex = 1
                        // The list is emptied and redrawn before the request, so stale rows vanish
                        // while page one loads.
                        dataList.clear()
                        mAdapter?.notifyDataSetChanged()
                        belraVikViewModel?.requestOrderList(
                            mBaseActivity(),
                            pageIndex.toString(),
                            getType,
                            "10"
                        )
                    }
                },
                onLoadMoreListener = object : OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // A second pull while a page is pending is ignored, so the page number
                        // advances at most once per response.
                        if (isLoadMore) {
                            pageIndex += 1
                            isLoadMore = false
                            belraVikViewModel?.requestOrderList(
                                mBaseActivity(),
                                pageIndex.toString(), getType, "10"
                            )
                        }
                    }
                })
        }
    }

    /**
     * Reloads from page one each time the fragment restarts, for example after coming back from
     * the detail screen.
     */
    override fun onReStart() {
        super.onReStart()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            autoRefresh()
        }
    }

    private fun initAdapter() {
        mAdapter = BelraVikOrderAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent =
                Intent(mBaseActivity(), BelraVikOrderDetailActivity::class.java)
            // The detail screen receives the order number under the "id" extra.
            intent.putExtra("id", dataList[position].order_number)
            startActivity(intent)
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.cyvenia.oem.R.id.cancelTextView -> {
                    // The outcome arrives through the requestOrderFailResult observer.
                    belraVikViewModel?.requestOrderFail(
                        mBaseActivity(), dataList[position].order_number
                    )
                }
            }
        }
    }

    override fun setListener() {
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_video_recharge_order
    }

    private fun initViewModel() {
        belraVikViewModel = ViewModelProvider(this).get(BelraVikViewModel::class.java)
        belraVikViewModel?.requestOrderListResult()?.observe(
            this,
            Observer<HttpResult<*>> { t ->
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                    // The observer cannot tell whether a refresh or a load-more started the
                    // request, so it closes both spinners.
                    finishRefresh()
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                    finishLoadMore()
                }
                isLoadMore = true
                when (t?.errcode) {
                    200 -> {
                        val list = t.data as ArrayList<BelraVikOrderListBean>
                        // An empty page leaves the list unchanged but keeps the advanced page
                        // index, so the next load-more asks for the page after it.
                        if (list.isNotEmpty()) {
                            dataList.addAll(list)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                    else -> {
                        // Rolls back the page the failed request asked for: a failure on page 3
                        // sets pageIndex to 2, so the next load-more asks for page 3 again, while
                        // page 1 is never lowered.
                        if (pageIndex > 1) {
                            pageIndex -= 1
                        }
                        ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                    }
                }
            })
        belraVikViewModel?.requestOrderFailResult()?.observe(
            this,
            Observer<HttpResult<*>> { t ->
                ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                when (t?.errcode) {
                    200 -> {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                            // A successful cancel reloads from page one so the order's new status
                            // shows.
                            autoRefresh()
                        }
                    }
                }
            })
    }
}
