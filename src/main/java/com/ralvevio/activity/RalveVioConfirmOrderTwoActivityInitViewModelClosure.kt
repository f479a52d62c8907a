/*
 * Observes create-order results. A successful result either opens the pay dialog for an online
 * order or requests payment at once with noneString. This relies on isOnLinePay and getAllMoney
 * already being set by the initData callback.
 */
package com.ralvevio.activity

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.utils.CommonPayDialogTwoHelper
import com.pay.utils.OnLinePayHelper
import com.ralvevio.bean.RalveVioCreateOrderBean
import com.utils.ToastHelper

internal class RalveVioConfirmOrderTwoActivityInitViewModelClosure(
    private val activity: RalveVioConfirmOrderTwoActivity
) : Observer<HttpResult<*>> {
    override fun onChanged(t: HttpResult<*>?) {
        if (t != null) {
            if (t.errcode == 200) {
                // A 200 result with null data does nothing: no toast and no payment request.
                if (t.data != null) {
                    val bean = t.data as RalveVioCreateOrderBean
                    if (activity.isOnLinePay) {
                        CommonPayDialogTwoHelper.commonPayDialog(
                            activity.mBaseActivity(),
                            payMoney = activity.getAllMoney
                        ) { type, payType, _ ->
                            if (type == 0) {
                                // Only dialog result type 0 continues. The chosen payType is saved
                                // on the activity before it is used to pay the order.
                                activity.getPayType = payType
                                activity.requestPayOrder(
                                    bean.order_id,
                                    activity.getPayType
                                )
                            }
                        }
                    } else {
                        activity.getPayType = OnLinePayHelper.noneString
                        activity.requestPayOrder(bean.order_id, activity.getPayType)
                    }
                }
            } else {
                ToastHelper.shortToast(activity.mBaseActivity(), t.errmsg)
            }
        } else {
            // A null result still shows a toast, passing a null message.
            ToastHelper.shortToast(activity.mBaseActivity(), null)
        }
    }
}
