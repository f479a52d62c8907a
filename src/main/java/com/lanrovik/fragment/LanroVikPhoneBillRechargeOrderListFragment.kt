/*
 * Shows one status's phone bill recharge orders as a paged, pull-to-refresh list and lets the user
 * pay an order from its row. A refresh or load-more gesture asks the view model for a page, and
 * the list-result observer appends the returned orders to dataList, which the adapter displays
 * directly. pageIndex and isLoadMore are shared between the gesture handlers and that observer.
 * Tapping a row's confirm button opens a pay dialog and requests payment for that order; the
 * pay-result observer passes the payment data to OnLinePayHelper and refreshes the list on the
 * success paths. Results that come back through an Intent are handled by myActivityResult.
 */
package com.lanrovik.fragment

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
import com.http.HttpResult
import com.lanrovik.activity.LanroVikPhoneBillRechargeOrderDetailActivity
import com.lanrovik.adapter.LanroVikPhoneBillRechargeOrderListAdapter
import com.lanrovik.bean.PhoneBillRechargeOrderListBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.pay.bean.CommonPayBean
import com.pay.utils.CommonPayDialogTwoHelper
import com.pay.utils.OnLinePayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quaretor.utils.UmpHelper
import com.utils.ToastHelper

class LanroVikPhoneBillRechargeOrderListFragment : BaseFragment() {

    /**
     * Read once, on first use, from the arguments set by newInstance; a missing value becomes an
     * empty string, which is sent unchanged as the status filter of every list request.
     */
    private val getStatus by lazy {
        arguments().getString("status") ?: ""
    }

    private var mAdapter: LanroVikPhoneBillRechargeOrderListAdapter? = null

    /**
     * Shared with the adapter by reference, so rows change only by mutating this list and then
     * calling notifyDataSetChanged; the list is never replaced.
     */
    private var dataList = ArrayList<PhoneBillRechargeOrderListBean>()
    private var lanroVikViewModel: LanroVikViewModel? = null
    /**
     * Page number last requested; it starts at 1 and every refresh resets it to 1.
     */
    private var pageIndex = 1
    /**
     * Guards load-more so that only one next-page request is outstanding at a time.
     */
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.fragment_new_recharge_phone_bill_recharge_order_list
    }

    companion object {
        /**
         * Both arguments go into the Bundle as strings; with the defaults the status filter is
         * empty.
         */
        fun newInstance(
            showBack: String = "hide",
            status: String = ""
        ): LanroVikPhoneBillRechargeOrderListFragment {
            val fragment = LanroVikPhoneBillRechargeOrderListFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {

    }

    /**
     * Order matters: the adapter must exist before list results arrive, and the view model must
     * exist before initRefresh, whose listeners call it.
     */
    override fun initData() {
        initAdapter()
        initViewModel()
        initRefresh()
    }

    override fun setListener() {

    }

    private fun initAdapter() {
        view?.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.run {
            initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        }
        // The adapter receives dataList itself, so the dataList[position] lookups in the click
        // listeners index the same list the adapter draws.
        mAdapter = LanroVikPhoneBillRechargeOrderListAdapter(dataList)
        view?.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.run {
            adapter = mAdapter
        }
        mAdapter?.run {
            setOnItemClickListener { _, _, position ->
                LanroVikPhoneBillRechargeOrderDetailActivity.startActivity(
                    mBaseActivity(),
                    orderNumber = dataList[position].order_number
                )
            }
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    // Only the confirm button is handled; clicks on any other child view do
                    // nothing here.
                    R.id.confirmTextView -> {
                        CommonPayDialogTwoHelper.commonPayDialog(
                            mBaseActivity(),
                            payMoney = dataList[position].price,
                            callBack = { checkId, payType, _ ->
                                if (checkId == 0) {
                                    // Sent only when the dialog callback reports checkId 0; the
                                    // order is identified by its order number together with the
                                    // chosen pay type, and the answer arrives in the pay-result
                                    // observer.
                                    lanroVikViewModel?.requestPhoneBillRechargeOrderPay(
                                        mBaseActivity(),
                                        dataList[position].order_number,
                                        payType
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    private fun initRefresh() {
        view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.run {
            // A refresh clears the rows and notifies the adapter before requesting page 1, so the
            // new page replaces the old list instead of being appended after it.
            initSmartRefreshLayout(autoRefresh = true, onRefreshListener = {
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                lanroVikViewModel?.requestPhoneBillRechargeOrderList(
                    mBaseActivity(),
                    status = getStatus,
                    page = pageIndex.toString()
                )
            }, onLoadMoreListener = {
                if (isLoadMore) {
                    // Advances the page before the request and clears isLoadMore so a second
                    // load-more gesture can't ask for the same next page; the list observer sets
                    // isLoadMore back to true on every response, success or not, and moves
                    // pageIndex back after a failed load.
                    pageIndex++
                    isLoadMore = false
                    lanroVikViewModel?.requestPhoneBillRechargeOrderList(
                        mBaseActivity(),
                        status = getStatus,
                        page = pageIndex.toString()
                    )
                }
            })
        }
    }

    private fun initViewModel() {
        lanroVikViewModel =
            ViewModelProvider(this).get(LanroVikViewModel::class.java)
        lanroVikViewModel?.requestPhoneBillRechargeOrderListResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(t: HttpResult<*>?) {
                // Both indicators are finished whichever gesture caused the request, because this
                // one observer serves refresh and load-more alike.
                view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true
                if (t != null && t.errcode == 200) {
                    if (t.data != null) {
                        (t.data as ArrayList<PhoneBillRechargeOrderListBean>).run {
                            if (isNotEmpty()) {
                                // An empty page adds nothing but still notifies the adapter, so
                                // the list stays as it was.
                                dataList.addAll(this)
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                } else {
                    // A failed refresh keeps pageIndex at 1. After a failed load-more at page 3,
                    // pageIndex drops back to 2, so the next gesture asks for page 3 again.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                }
            }
        })

        lanroVikViewModel?.requestPhoneBillRechargeOrderPayResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(t: HttpResult<*>?) {
                if (t != null && t.errcode == 200 && t.data != null) {
                    // Only a 200 with data reaches this cast; a 200 without data shows its
                    // message below.
                    OnLinePayHelper.setPayData(mBaseActivity(), t.data as CommonPayBean, t.text, callBack = { payType, resultCode, _ ->
                        if (payType == OnLinePayHelper.aliPayString) {
                            // On the Alipay path only result code 9000 refreshes the list; any
                            // other code leaves it unchanged.
                            if (resultCode == 9000) {
                                view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                            }
                        } else if (payType == OnLinePayHelper.weChatString) {
                            // On the WeChat path only result code 0 refreshes the list.
                            if (resultCode == 0) {
                                view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                            }
                        } else if (payType == OnLinePayHelper.weChatMiniProgramString) {

                        } else if (payType == OnLinePayHelper.noneString) {
                            // For the none pay type the message of the pay-order response is shown
                            // and the list is refreshed, whatever resultCode is.
                            ToastHelper.shortToast(mBaseActivity(), t.errmsg)
                            view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                        } else if (payType == OnLinePayHelper.unionPayString
                            || payType == OnLinePayHelper.umsAliPayString
                            || payType == OnLinePayHelper.umsWeChatPayString
                            || payType == OnLinePayHelper.umsUnionPayString
                        ) {

                        } else {
                            // Only pay types not matched above reach this toast; the mini program,
                            // union and ums types land in empty branches and trigger nothing here.
                            ToastHelper.shortToast(mBaseActivity(), t.errmsg)
                        }
                    })
                } else {
                    // Also reached for a null result or any non-200 code; when t is null the toast
                    // receives null.
                    ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                }
            }
        })
    }

    /**
     * This is not an override of onActivityResult, so it runs only when called explicitly.
     * requestCode and resultCode are never consulted; only the pay_result extra is read.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
         //支付结果通知
         val payResult = data?.extras?.getString("pay_result")
        // isEmpty is true for both null and an empty string, so an Intent without the extra is
        // ignored.
        if (!TextUtils.isEmpty(payResult)) {
            // Values are compared ignoring case, so "SUCCESS" also matches. Any other value falls
            // through the when without effect, and only success refreshes the list.
            when {
                payResult.equals("success", ignoreCase = true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                    view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                }
                payResult.equals("fail", ignoreCase = true) -> ToastHelper.shortToast(mBaseActivity(), "支付失败！")
                payResult.equals("cancel", ignoreCase = true) -> ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the fragment's own teardown and passes the host activity.
        UmpHelper.clean(mBaseActivity())
    }
}
