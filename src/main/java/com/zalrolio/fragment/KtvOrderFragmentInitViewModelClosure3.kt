/*
 * Handles a server reply that carries payment data for an order. On success it hands the payload,
 * as a CommonPayBean, to OnLinePayHelper, whose callback acts on the payment channel and result
 * code. Successful Alipay or WeChat results, and the none channel, open KtvOrderDetailActivity for
 * the bean's order and auto-refresh the fragment's SmartRefreshLayout. The union-pay channel only
 * records the order id on the fragment. An error or null reply shows the reply's message as a
 * toast.
 */
package com.zalrolio.fragment

import android.app.Activity
import android.content.Context

import androidx.lifecycle.Observer

import cn.rongcloud.im.R
import com.http.HttpResult
import com.zalrolio.activity.KtvOrderDetailActivity
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper

/**
 * Keeps the fragment so each branch can reach its activity, its view and its getOrderId field.
 */
internal class KtvOrderFragmentInitViewModelClosure3(private val fragment: KtvOrderFragment) : Observer<HttpResult<*>> {
    override fun onChanged(result: HttpResult<*>?) {
        // A null reply or any errcode other than 200 goes to the else branch, while a 200 reply
        // with null data does nothing.
        if (result != null && result.errcode == 200) {
            if (null != result.data) {
                // The payload must be a CommonPayBean, because any other type makes this cast
                // throw ClassCastException.
                val bean = result.data as CommonPayBean
                OnLinePayHelper.setPayData(
                    fragment.mBaseActivity() as Activity, bean
                ) { payType, resultCode, _ ->
                    if (payType == OnLinePayHelper.aliPayString) {
                        // Only code 9000 leads on from the Alipay branch, and other codes leave
                        // the screen unchanged.
                        if (resultCode == 9000) {
                            KtvOrderDetailActivity.startActivity(
                                fragment.mBaseActivity() as Context, orderId = bean.order_id
                            )
                            fragment.requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                ?.autoRefresh()
                        }
                    } else if (payType == OnLinePayHelper.weChatString) {
                        // The WeChat branch proceeds only on code 0.
                        if (resultCode == 0) {
                            KtvOrderDetailActivity.startActivity(
                                fragment.mBaseActivity() as Context, orderId = bean.order_id
                            )
                            fragment.requireView()
                                .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                ?.autoRefresh()
                        }
                    } else if (payType == OnLinePayHelper.weChatMiniProgramString) {
                    } else if (payType == OnLinePayHelper.noneString) {
                        // The none channel first toasts the reply's errmsg, then opens details and
                        // refreshes just as a paid order does.
                        ToastHelper.shortToast(
                            fragment.mBaseActivity() as Context,
                            result.errmsg
                        )
                        KtvOrderDetailActivity.startActivity(
                            fragment.mBaseActivity() as Context, orderId = bean.order_id
                        )
                        fragment.requireView()
                            .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.autoRefresh()
                    } else if (payType == OnLinePayHelper.unionPayString) {
                        // Union pay only stores the order id on the fragment, with no navigation
                        // or refresh here.
                        fragment.getOrderId = bean.order_id
                    } else if (payType == OnLinePayHelper.umsAliPayString
                        || payType == OnLinePayHelper.umsWeChatPayString
                        || payType == OnLinePayHelper.umsUnionPayString
                    ) {
                    } else {
                        ToastHelper.shortToast(
                            fragment.mBaseActivity() as Context,
                            result.errmsg
                        )
                    }
                }
            }
        } else {
            // result may be null on this path, so the toast can receive a null message.
            ToastHelper.shortToast(fragment.mBaseActivity() as Context, result?.errmsg)
        }
    }
}
