/*
 * Takes the server's reply for an order payment request and, when it succeeds with data, passes
 * the payment bean to the online pay helper. The helper's callback then acts by payment channel
 * and result code: it may open the order detail screen and refresh this fragment's list, store the
 * order id, or show the server message.
 */
package com.travel.fragment


import androidx.lifecycle.Observer

import cn.rongcloud.im.R
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.travel.activity.TravelOrderDetailActivity
import com.utils.ToastHelper

internal class TravelOrderFragmentInitViewModelClosure3 : Observer<HttpResult<*>> {

    private val fragment: TravelOrderFragment

    constructor(fragment: TravelOrderFragment) {
        this.fragment = fragment
    }

    override fun onChanged(t: HttpResult<*>?) {
        // A null result fails this check, so it falls to the error branch below.
        if (t?.errcode == 200) {
            if (t.data != null) {
                // The cast assumes the data is a CommonPayBean.
                val bean = t.data as CommonPayBean
                OnLinePayHelper.setPayData(fragment.mBaseActivity(), bean) { pay_type, code, _ ->
                    when {
                        pay_type == OnLinePayHelper.aliPayString -> {
                            // For Alipay only 9000 leads to the detail screen and refresh; any
                            // other code does nothing.
                            if (code == 9000) {
                                TravelOrderDetailActivity.startActivity(fragment.mBaseActivity(), orderId = bean.order_id)
                                // The refresh needs the fragment's view; if the view is null, the
                                // lookup yields null and no refresh happens.
                                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                            }
                        }
                        pay_type == OnLinePayHelper.weChatString -> {
                            // For WeChat only code 0 counts as success.
                            if (code == 0) {
                                TravelOrderDetailActivity.startActivity(fragment.mBaseActivity(), orderId = bean.order_id)
                                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                            }
                        }
                        pay_type == OnLinePayHelper.weChatMiniProgramString -> {
                        }
                        // With no payment channel, the code is not checked: the server message is
                        // shown and the order is opened at once.
                        pay_type == OnLinePayHelper.noneString -> {
                            ToastHelper.shortToast(fragment.mBaseActivity(), t.errmsg)
                            TravelOrderDetailActivity.startActivity(fragment.mBaseActivity(), orderId = bean.order_id)
                            fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                        }
                        pay_type == OnLinePayHelper.unionPayString -> {
                            // UnionPay only records the order id on the fragment; no navigation
                            // happens here.
                            fragment.getOrderId = bean.order_id
                        }
                        pay_type == OnLinePayHelper.umsAliPayString ||
                                pay_type == OnLinePayHelper.umsWeChatPayString ||
                                pay_type == OnLinePayHelper.umsUnionPayString -> {
                        }
                        else -> {
                            ToastHelper.shortToast(fragment.mBaseActivity(), t.errmsg)
                        }
                    }
                }
            }
        } else {
            // This branch is also reached when the result is null, and the toast is then given a
            // null message.
            ToastHelper.shortToast(fragment.mBaseActivity(), t?.errmsg)
        }
    }

}
