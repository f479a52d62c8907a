/*
 * Handles the HTTP result of a KTV order payment request by handing the returned payment data to
 * OnLinePayHelper and reacting to the channel callback it reports. A result with errcode 200 and
 * non-null data is cast to CommonPayBean and passed along with a lambda. For certain channel
 * codes, the lambda opens the order detail screen and finishes this confirm activity.
 */
package com.zalrolio.activity

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class KtvConfirmOrderActivityInitViewModelClosure3(private val activity: KtvConfirmOrderActivity) : Observer<HttpResult<*>> {
    override fun onChanged(result: HttpResult<*>?) {
        // Only errcode 200 counts as success. A null result or any other code goes to the else
        // branch, which toasts errmsg via result?.errmsg. Success with null data does nothing.
        if (result != null && result.errcode == 200) {
            result.data?.let{
                val bean = it as CommonPayBean
                OnLinePayHelper.setPayData(activity.mBaseActivity() as Activity,bean)
                {
                        type, code, _ ->
                    when (type) {
                        OnLinePayHelper.aliPayString -> {
                            // Alipay reports success as 9000. Any other code leaves the user on
                            // this screen.
                            if (code == 9000) {
                                KtvOrderDetailActivity.startActivity(activity.mBaseActivity() as Context,orderId = bean.order_id)
                                activity.finish()
                            }
                        }
                        OnLinePayHelper.weChatString -> {
                            // WeChat reports success as 0 instead.
                            if (code == 0) {
                                KtvOrderDetailActivity.startActivity(activity.mBaseActivity() as Context,orderId = bean.order_id)
                                activity.finish()
                            }
                        }
                        OnLinePayHelper.weChatMiniProgramString -> {
                            //客户端不做成功回调反应
                        }
                        // The none channel toasts the server errmsg, then still navigates to the
                        // order detail.
                        OnLinePayHelper.noneString -> {
                            ToastHelper.shortToast(activity.mBaseActivity() as Context,result.errmsg)
                            KtvOrderDetailActivity.startActivity(activity.mBaseActivity() as Context,orderId = bean.order_id)
                            activity.finish()
                        }
                        OnLinePayHelper.unionPayString -> {
                            // Union pay only records the order id on the activity. This branch
                            // neither navigates nor finishes.
                            activity.getOrderId = bean.order_id
                        }
                        OnLinePayHelper.umsAliPayString,OnLinePayHelper.umsWeChatPayString,
                        OnLinePayHelper.umsUnionPayString -> {
                            //客户端不做回调反应
                        }
                        else ->
                            ToastHelper.shortToast(activity.mBaseActivity() as Context,result.errmsg)
                    }
                }
            }
        }else
            ToastHelper.shortToast(activity.mBaseActivity() as Context,result?.errmsg)
    }
}
