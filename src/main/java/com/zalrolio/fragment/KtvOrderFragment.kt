/*
 * Shows a paged list of orders filtered by one status key, which initData derives from the "name"
 * argument given to newInstance. Pull-to-refresh and load-more call requestOrderList on a
 * KtvViewModel, and the list observer in initViewModel appends each returned page to dataList,
 * which the adapter displays by reference. Row buttons branch on each order's status to open
 * detail or refund screens, cancel through the view model, or show refund and payment dialogs.
 * Successful cancel and refund results trigger a fresh refresh. initData builds the adapter and
 * view model before initRefresh, because the refresh callbacks use both and would skip their work
 * while they are still null.
 */
package com.zalrolio.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.zalrolio.activity.KtvOrderDetailActivity
import com.zalrolio.adapter.KtvOrderAdapter
import com.zalrolio.bean.KtvOrderListBean
import com.zalrolio.bean.KtvOrderListDataBean
import com.zalrolio.viewmodel.KtvViewModel
import com.pay.utils.CommonPayDialogTwoHelper
import com.ralvevio.activity.RalveVioRefundDetailActivity
import com.utils.CommonMsgPromptDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_ktv_order.*

class KtvOrderFragment : BaseFragment() {

    // Read lazily so the arguments bundle is set by then; a missing value becomes "", which
    // initData sends to its "refund" branch.
    private val name by lazy { arguments().getString("name") ?: "" }
    // Status key sent with every list request; it is set only in initData.
    internal var getStatus = ""
    internal var ktvViewModel: KtvViewModel? = null
    internal var mAdapter: KtvOrderAdapter? = null
    // The adapter holds this same list, so callers change it in place and notify rather than
    // replacing it, which would leave the adapter showing the old list.
    internal var dataList = arrayListOf<KtvOrderListBean>()
    // Page number, starting at 1 and sent as a string.
    private var pageIndex = 1
    // Allows only one load-more request at a time; cleared when a request starts and set again by
    // the list observer on any result, success or failure.
    private var isLoadMore = true
    // myActivityResult opens the detail screen for this id after a successful payment, so it must
    // hold the paid order's id by then.
    internal var getOrderId = ""

    override fun getLayout(): Int {
        return R.layout.fragment_ktv_order
    }

    override fun initView() {

    }

    override fun initData() {
        // Any label not listed here, including the empty default, falls through to "refund".
        when (name) {
            "全部" -> {
                getStatus = "all"
            }
            "待使用" -> {
                getStatus = "pay"
            }
            "待支付" -> {
                getStatus = "wait"
            }
            "已完成" -> {
                getStatus = "success"
            }
            else -> {
                getStatus = "refund"
            }
        }
        initAdapter()
        initViewModel()
        initRefresh()
    }

    override fun setListener() {

    }

    override fun onReStart() {
        super.onReStart()
        // Coming back to this fragment reloads from page 1 through the onRefresh callback below.
        refreshLayout?.autoRefresh()
    }

    private fun initRefresh() {
        // onRefresh empties dataList before asking for page 1, because the observer only ever
        // appends; for example, after pages 1 and 2 are loaded, a pull resets pageIndex to 1 and
        // rebuilds the list from nothing.
        refreshLayout?.initSmartRefreshLayout(autoRefresh = true, onRefresh = {
            //下拉刷新
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            ktvViewModel?.requestOrderList(mBaseActivity(), getStatus, pageIndex.toString())
        }, onLoadMore = {
            //加载更多
            if (isLoadMore) {
                // The page number advances before the request and is rolled back on failure, so
                // the next attempt after a failed load-more asks for the same page again.
                pageIndex++
                isLoadMore = false
                ktvViewModel?.requestOrderList(mBaseActivity(), getStatus, pageIndex.toString())
            }
        })
    }

    private fun initAdapter() {
        //设置列表
        recyclerView?.initRecyclerView(mBaseActivity(), 0, 1)
        mAdapter = KtvOrderAdapter(dataList)
        recyclerView?.adapter = mAdapter
        //列表点击事件
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = dataList[position].order_id)
        }
        //取消和确认按钮事件
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cancelTextView) {
                //退款和取消
                when (dataList[position].status) {
                    "pay" -> {
                        //申请退款
                        CommonMsgPromptDialogHelper.commonMsgPromptDialog(mBaseActivity(), content = "确定要申请退款？", callBack = KtvOrderFragmentInitAdapterClosure2x1(this, position))
                    }
                    "wait" -> {
                        //取消订单
                        ktvViewModel?.requestCancel(mBaseActivity(), dataList[position].order_id)
                    }
                    "cancel" -> {

                    }
                    "success" -> {

                    }
                    "refund" -> {
                        //查看退款详情
                        RalveVioRefundDetailActivity.startActivity(mBaseActivity(), orderId = dataList[position].order_id)
                    }
                    else -> {}
                }
            }
            // Every status except "wait" opens the detail screen; "wait" opens the payment dialog
            // for the order's all_price.
            if (view.id == R.id.confirmTextView) {
                //查看和支付
                when (dataList[position].status) {
                    "pay" -> {
                        //查看
                        KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = dataList[position].order_id)
                    }
                    "wait" -> {
                        //支付
                        CommonPayDialogTwoHelper.commonPayDialog(mBaseActivity(), payMoney = dataList[position].all_price, callBack = KtvOrderFragmentInitAdapterClosure2x2(this, position))
                    }
                    "cancel" -> {
                        //查看
                        KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = dataList[position].order_id)
                    }
                    "success" -> {
                        //查看
                        KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = dataList[position].order_id)
                    }
                    "refund" -> {
                        //查看
                        KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = dataList[position].order_id)
                    }
                    else -> {
                        KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = dataList[position].order_id)
                    }
                }
            }
        }
    }

    private fun initViewModel() {
        // The store owner is this fragment, so each tab's fragment gets its own view model and its
        // own result LiveData.
        ktvViewModel = ViewModelProvider(this).get(KtvViewModel::class.java)
        //订单列表监听
        ktvViewModel?.requestOrderListResult()?.observe(this, Observer {
            // Both finish calls run on every result, so the indicator stops whichever gesture
            // started the request.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            // The gate reopens even on failure, so the user can retry load-more.
            isLoadMore = true
            if (it != null && it.errcode == 200) {
                //加载成功
                it.data?.let {
                    // The data field is cast here, so any other type arriving would throw
                    // ClassCastException.
                    it as KtvOrderListDataBean
                    // An empty page adds nothing but still notifies, and load-more stays enabled,
                    // so a later pull asks for the next page number again.
                    if (it.data.isNotEmpty()) {
                        dataList.addAll(it.data)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // A failed first page keeps pageIndex at 1 and leaves dataList empty, as the
                // refresh already cleared it.
                if (pageIndex > 1) pageIndex--
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
        //取消订单监听
        ktvViewModel?.requestCancelResult()?.observe(this, Observer {
            // The server message is shown for both outcomes; only a 200 errcode reloads the list.
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            if (it != null && it.errcode == 200) {
                //取消成功
                refreshLayout?.autoRefresh()
            }
        })
        //支付订单监听
        ktvViewModel?.requestPayOrderResult()?.observe(this, KtvOrderFragmentInitViewModelClosure3(this))
        //申请退款监听
        ktvViewModel?.requestOrderRefundResult()?.observe(this, Observer {
            // A successful refund request reloads from page 1 so the order's new status replaces
            // the old row.
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            if (it != null && it.errcode == 200) {
                //申请成功
                refreshLayout?.autoRefresh()
            }
        })
    }

    //返回数据
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the "pay_result" extra is read; requestCode and resultCode are ignored, and values
        // other than success, fail and cancel give no feedback.
        if (data == null) return
        val payResult = data?.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equals("success", ignoreCase = true)) { //支付成功
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // On success the detail screen for getOrderId opens and the list reloads so the
                // paid order moves out of its old status.
                KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = getOrderId)
                refreshLayout?.autoRefresh()
            } else if (payResult.equals("fail", ignoreCase = true)) { //支付失败
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (payResult.equals("cancel", ignoreCase = true)) { //支付取消
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    companion object {
        /**
         * The default empty name makes the fragment list orders under the "refund" status.
         */
        fun newInstance(name: String = ""): KtvOrderFragment {
            val fragment = KtvOrderFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            fragment.arguments = bundle
            return fragment
        }
    }

}
