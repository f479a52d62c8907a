/*
 * Shows a paged list of electric recharge orders filtered by the status argument, with
 * pull-to-refresh and load-more. The refresh and load-more listeners and the list observer share
 * dataList, pageIndex and isLoadMore: listeners advance or reset the page and send a request, and
 * the observer appends results, re-enables load-more and rolls back the page on failure. A pay
 * button opens a pay dialog and then requests a pay order. OnLinePayHelper handles the response,
 * and a successful result triggers an auto-refresh that reloads from page 1. The public
 * myActivityResult reads a pay_result extra from an Intent handed to it.
 */
package com.lanrovik.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.lanrovik.activity.LanroVikElectricRechargeOrderDetailActivity
import com.lanrovik.adapter.LanroVikElectricRechargeOrderListAdapter
import com.lanrovik.bean.ElectricRechargeOrderListBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.pay.bean.CommonPayBean
import com.pay.utils.CommonPayDialogTwoHelper
import com.pay.utils.OnLinePayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.quaretor.utils.UmpHelper
import com.utils.ToastHelper

class LanroVikElectricRechargeOrderListFragment : BaseFragment() {
    private var mAdapter: LanroVikElectricRechargeOrderListAdapter? = null
    private var lanroVikViewModel: LanroVikViewModel? = null
    /**
     * Read once from the arguments on first use, defaulting to an empty string, and sent with
     * every list request.
     */
    private val status: String by lazy { arguments().getString("status") ?: "" }
    /**
     * The adapter holds this same instance, so adding or clearing here followed by
     * notifyDataSetChanged updates the list on screen.
     */
    private var dataList: ArrayList<ElectricRechargeOrderListBean> = ArrayList()
    private var pageIndex = 1
    /**
     * Gates load-more so only one page request is in flight. It is cleared when a load starts and
     * set again when any list response arrives.
     */
    private var isLoadMore = true

    companion object {
        /**
         * Both values go into the arguments Bundle; status later becomes the list filter through
         * the lazy property.
         */
        fun newInstance(showBack: String = "hide", status: String = ""): LanroVikElectricRechargeOrderListFragment {
            val mLanroVikElectricRechargeOrderListFragment = LanroVikElectricRechargeOrderListFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("status", status)
            mLanroVikElectricRechargeOrderListFragment.arguments = bundle
            return mLanroVikElectricRechargeOrderListFragment
        }
    }
    override fun getLayout()= R.layout.fragment_new_recharge_electric_recharge_order_list

    override fun initView() {
    }

    override fun initData() {
        // Order matters here: the refresh listeners call the view model through null-safe calls,
        // so the view model and its observers must exist before initRefresh can start the first
        // load.
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = LanroVikElectricRechargeOrderListAdapter(dataList)
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
        // Opens the detail screen for the tapped row's order_id.
        mAdapter?.setOnItemClickListener { _, _, position ->
            LanroVikElectricRechargeOrderDetailActivity.startActivity(
                mBaseActivity(),
                orderId = dataList[position].order_id
            )
        }
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.confirmTextView -> {
                    CommonPayDialogTwoHelper.commonPayDialog(mBaseActivity(), payMoney = dataList[position].pay_price){  code: Int, payType: String, _: String ->
                        if (code == 0) {
                            // dataList[position] is read when the dialog callback runs, and only
                            // code 0 sends the pay request with the chosen payType.
                            lanroVikViewModel?.requestElectricRechargeOrderPay(mBaseActivity(), dataList[position].order_id, payType)
                        }
                    }
                }
            }
        }
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = OnRefreshListener {
            // A refresh restarts from page 1 and empties the list before requesting. Because the
            // observer only appends, stale rows would otherwise stay above the new ones.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            lanroVikViewModel?.requestElectricRechargeOrderList(mBaseActivity(), status, pageIndex.toString())
        }, onLoadMoreListener = OnLoadMoreListener {
            if (isLoadMore) {
                // The page number advances before the response; a failed load is rolled back, so
                // the next load-more asks for the same page again.
                pageIndex++
                isLoadMore = false
                lanroVikViewModel?.requestElectricRechargeOrderList(mBaseActivity(), status, pageIndex.toString())
            }
        })
    }

    private fun initViewModel() {
        lanroVikViewModel = ViewModelProvider(this)[LanroVikViewModel::class.java]
        lanroVikViewModel?.requestElectricRechargeOrderListResult()?.observe(this) {
            view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
            // Reset on every response, success or failure, so load-more works again after a failed
            // page.
            isLoadMore = true
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    val list = it.data as ArrayList<ElectricRechargeOrderListBean>
                    // An empty page leaves the list unchanged, but pageIndex stays advanced, so
                    // the next load-more asks for the following page.
                    if (!list.isEmpty()) dataList.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // The guard keeps pageIndex at 1 or above. For example, a failed page 3 moves it
                // back to 2, while a failed first page stays at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        lanroVikViewModel?.requestElectricRechargeOrderPayResult()?.observe(this) {
            if (it != null && it.errcode == 200 && it.data != null) {
                // The callback refreshes the list only for result 9000 on the Ali pay type or 0 on
                // the WeChat type. The none type shows errmsg and then refreshes whatever the
                // result.
                OnLinePayHelper.setPayData(mBaseActivity(), it.data as CommonPayBean, it.text) { payType, payResult, _ ->
                    when (payType) {
                        OnLinePayHelper.aliPayString -> {
                            if (payResult == 9000) {
                                view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                            }
                        }

                        OnLinePayHelper.weChatString -> {
                            if (payResult == 0) {
                                view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                            }
                        }

                        OnLinePayHelper.weChatMiniProgramString -> {

                        }

                        OnLinePayHelper.noneString -> {
                            ToastHelper.shortToast(
                                mBaseActivity(),
                                it.errmsg
                            )
                            view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                        }

                        OnLinePayHelper.unionPayString,
                        OnLinePayHelper.umsAliPayString,
                        OnLinePayHelper.umsWeChatPayString,
                        OnLinePayHelper.umsUnionPayString -> {

                        }

                        else -> {
                            // Any pay type not listed above only shows the server errmsg.
                            ToastHelper.shortToast(
                                mBaseActivity(),
                                it.errmsg
                            )
                        }
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
    }

    //处理支付返回结果
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The extras are compared case-insensitively. Only "success" refreshes the list, while
        // "fail" and "cancel" only show a toast, and any other value does nothing.
        if (data == null) return
        val payResult = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
            } else if (payResult.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (payResult.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    override fun setListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        UmpHelper.clean(mBaseActivity())
    }
}
