/*
 * Reacts to each HTTP result observed by the order confirmation activity. A missing or non-200
 * result shows the server message as a toast; a successful one passes its CommonPayBean to
 * OnLinePayHelper.setPayData. The helper's callback reports a pay type and an error code.
 * Depending on the pay type, the code opens TravelOrderDetailActivity for the bean's order id and
 * finishes this activity, stores the order id on the activity, shows a toast, or does nothing.
 */
package com.travel.activity

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class TravelConfirmOrderActivityInitViewModelClosure2(
    private val activity: TravelConfirmOrderActivity
) : Observer<HttpResult<out Any?>?> {

    override fun onChanged(result: HttpResult<out Any?>?) {
        if (result == null || result.errcode != 200) {
            ToastHelper.shortToast(activity.mBaseActivity(), result?.errmsg)
            return
        }

        // A success with null data returns silently, so no toast and no pay flow happen.
        val bean = result.data ?: return
        val payBean = bean as CommonPayBean
        OnLinePayHelper.setPayData(activity.mBaseActivity(), payBean) { payType, errCode, _ ->
            when (payType) {
                OnLinePayHelper.aliPayString -> {
                    // Alipay reports success as 9000. Any other code leaves the user on this
                    // screen.
                    if (errCode == 9000) {
                        TravelOrderDetailActivity.startActivity(
                            activity.mBaseActivity(),
                            orderId = payBean.order_id
                        )
                        activity.finish()
                    }
                }
                OnLinePayHelper.weChatString -> {
                    // WeChat reports success as 0.
                    if (errCode == 0) {
                        TravelOrderDetailActivity.startActivity(
                            activity.mBaseActivity(),
                            orderId = payBean.order_id
                        )
                        activity.finish()
                    }
                }
                OnLinePayHelper.weChatMiniProgramString -> {
                    // no action for this pay type
                }
                // Navigates to the order detail whatever errCode is.
                OnLinePayHelper.noneString -> {
                    ToastHelper.shortToast(activity.mBaseActivity(), result.errmsg)
                    TravelOrderDetailActivity.startActivity(
                        activity.mBaseActivity(),
                        orderId = payBean.order_id
                    )
                    activity.finish()
                }
                OnLinePayHelper.unionPayString -> {
                    // Only records the order id. There is no navigation or finish here.
                    activity.getOrderId = payBean.order_id
                }
                OnLinePayHelper.umsAliPayString,
                OnLinePayHelper.umsWeChatPayString,
                OnLinePayHelper.umsUnionPayString -> {
                    // no action for these pay types
                }
                else -> {
                    ToastHelper.shortToast(activity.mBaseActivity(), result.errmsg)
                }
            }
        }
    }
}
