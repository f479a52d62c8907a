/*
 * Shows one status tab of travel orders as a paged list, and routes each row's buttons to close,
 * refund, pay or detail actions. initData maps the tab name to a status code, then builds the
 * adapter, registers the ViewModel observers and wires the pull-to-refresh and load-more listeners
 * before starting the first refresh, so every result has an adapter and observer ready for it.
 * dataList, pageIndex and isLoadMore are shared between the refresh listeners and the list
 * observer. Payment results arrive through myActivityResult, which is not a lifecycle override and
 * runs only when other code passes it the returned Intent.
 */
package com.travel.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.pay.utils.CommonPayDialogTwoHelper
import com.ralvevio.activity.RalveVioRefundDetailActivity
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.travel.activity.TravelOrderDetailActivity
import com.travel.adapter.TravelOrderAdapter
import com.travel.bean.TravelOrderListBean
import com.travel.viewmodel.TravelViewModel
import com.utils.CommonMsgPromptDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_travel_order.*

/**
 * 出行订单列表
 */
class TravelOrderFragment : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_travel_order
    }

    // Read once, on first use, from the "name" key that newInstance stores; a missing value
    // becomes an empty string.
    private val name: String by lazy {
        arguments().getString("name") ?: ""
    }

    // Status code sent with every list request; it is set once in initData.
    internal var getType = ""

    override fun initView() {
        // The companion holds only the last fragment to run initView, so with several tabs each
        // new one overwrites it.
        mFragment = this
    }

    // Any label other than the four listed, including an empty name, falls to "fail".
    override fun initData() {
        // all-全部; use-待使用; success-已完成; wait-待支付; 其他-fail
        getType = when (name) {
            "全部" -> "all"
            "待使用" -> "use"
            "已完成" -> "success"
            "待支付" -> "wait"
            else -> "fail"
        }

        initAdapter()
        initViewModel()
        initRefresh()
        // autoRefresh runs the OnRefreshListener below, which loads page 1.
        refreshLayout?.autoRefresh()
    }

    // Reloads from page 1 each time the screen is restarted, so status changes made on other
    // screens show up.
    override fun onReStart() {
        super.onReStart()
        refreshLayout?.autoRefresh()
    }

    override fun setListener() {
    }

    internal var mAdapter: TravelOrderAdapter? = null

    private fun initRefresh() {
        // Refresh resets to page 1 and empties the list before the request, so the result replaces
        // the rows instead of appending to them.
        refreshLayout?.initSmartRefreshLayout(OnRefreshListener {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            travelViewModel?.requestOrderList(
                mBaseActivity(),
                getType,
                "$pageIndex"
            )
        }, OnLoadMoreListener {
            // Blocks a second page request while one is pending; the list observer sets the flag
            // back when any result arrives. For example, at page 2 a load-more asks for page 3,
            // and further swipes are ignored until that reply comes.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                travelViewModel?.requestOrderList(
                    mBaseActivity(),
                    getType,
                    "$pageIndex"
                )
            }
        })
    }

    /**
     * RecyclerView
     */
    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = TravelOrderAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // Tapping a row opens its detail screen by the order_id at that position.
        mAdapter?.setOnItemClickListener { _, _, position ->
            TravelOrderDetailActivity.startActivity(
                mBaseActivity(),
                orderId = dataList[position].order_id
            )
        }

        //adapter 内item的View添加点击事件
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.cancelTextView) {// use-待使用; success-已完成; wait-待支付
                // Cancel button: a "wait" order is closed, a "use" order first asks for refund
                // confirmation, "success" does nothing, and every other status opens the refund
                // detail screen.
                when (dataList[position].order_status) {
                    "wait" -> {// 待支付
                        travelViewModel?.requestOrderClose(
                            mBaseActivity(),
                            dataList[position].order_id
                        )
                    }

                    "use" -> {// 待使用
                        CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                            mBaseActivity(),
                            content = "确定要申请退款？",
                            callBack = TravelOrderFragmentInitAdapterClosure2x1(this, position)
                        )
                    }

                    "success" -> {
                    }

                    else -> {
                        RalveVioRefundDetailActivity.startActivity(
                            mBaseActivity(),
                            orderId = dataList[position].order_id
                        )
                    }
                }
            }
            // Confirm button: a "wait" order opens the pay dialog for its balance, and every other
            // status opens the order detail.
            if (view.id == R.id.confirmTextView) {
                when (dataList[position].order_status) {// use-待使用, wait-待付款
                    "wait" -> {
                        CommonPayDialogTwoHelper.commonPayDialog(
                            mBaseActivity(),
                            payMoney = dataList[position].balance,
                            callBack = TravelOrderFragmentInitAdapterClosure2x2(this, position)
                        )
                    }

                    "success" -> {
                        TravelOrderDetailActivity.startActivity(
                            mBaseActivity(),
                            orderId = dataList[position].order_id
                        )
                    }

                    "use" -> {// 待使用
                        TravelOrderDetailActivity.startActivity(
                            mBaseActivity(),
                            orderId = dataList[position].order_id
                        )
                    }

                    else -> {
                        TravelOrderDetailActivity.startActivity(
                            mBaseActivity(),
                            orderId = dataList[position].order_id
                        )
                    }
                }
            }
        }
    }

    internal var dataList = arrayListOf<TravelOrderListBean>()
    private var pageIndex: Int = 1
    // True when no load-more request is pending.
    private var isLoadMore: Boolean = true

    internal var travelViewModel: TravelViewModel? = null
    private fun initViewModel() {
        // Scoped to this fragment, so each tab has its own ViewModel and its own results.
        travelViewModel = ViewModelProvider(this).get(TravelViewModel::class.java)
        // One observer serves both refresh and load-more, so both indicators are stopped and
        // load-more is allowed again whatever the outcome.
        travelViewModel?.requestOrderListResult()?.observe(this, Observer {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            if (it?.errcode == 200) {
                if (it.data != null) {
                    val list = it.data as ArrayList<TravelOrderListBean>
                    // An empty page adds nothing, but the adapter is still notified.
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // On failure the page number steps back so the next load-more asks for the same
                // page again: a failed page 3 leaves pageIndex at 2, and the next swipe requests
                // 3. Page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        // The server message is shown on every result, and the list is reloaded only on success.
        travelViewModel?.requestOrderCloseResult()?.observe(this, Observer {// 取消订单->刷新
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            if (it?.errcode == 200) {
                refreshLayout?.autoRefresh()
            }
        })

        travelViewModel?.requestOrderPayResult()?.observe(this, TravelOrderFragmentInitViewModelClosure3(this))
        // A successful refund request reloads the list from page 1 so the order's new status is
        // shown.
        travelViewModel?.requestOrderRefundResult()?.observe(this, Observer {// 申请退款->刷新
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            if (it?.errcode == 200) {
                refreshLayout?.autoRefresh()
            }
        })
    }

    companion object {
        lateinit var mFragment: TravelOrderFragment
        /**
         * Stores the tab label under the same "name" key that the lazy name property reads.
         */
        fun newInstance(name: String = ""): TravelOrderFragment {
            val fragment = TravelOrderFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Read after a successful payment to open that order's detail screen.
    internal var getOrderId = ""
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null Intent means no payment result, so nothing happens.
        if (data == null) return
        val payResult = data.extras?.getString("pay_result")
        // The result is matched ignoring case; any value other than success, fail or cancel is
        // ignored without a message.
        if (!TextUtils.isEmpty(payResult)) {// success(支付成功)，fail(支付失败)，cancel(支付取消)
            when {
                payResult.equals("success", true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "支付成功！")

                    // The detail screen opens before the list reloads, so the refreshed list is
                    // ready when the user comes back.
                    TravelOrderDetailActivity.startActivity(
                        mBaseActivity(),
                        orderId = getOrderId
                    )
                    refreshLayout?.autoRefresh()
                }

                payResult.equals("fail", true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "支付失败！")
                }

                payResult.equals("cancel", true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
                }
            }
        }
    }
}
