/*
 * Handles the create-order network reply with the same branching as the observer. It closes the
 * progress dialog first, and on code 200 it either opens the pay dialog or pays directly,
 * depending on isOnLinePay. Any other code shows the server message.
 */
package com.ralvevio.activity

import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.utils.CommonPayDialogTwoHelper
import com.pay.utils.OnLinePayHelper
import com.ralvevio.bean.RalveVioCreateOrderBean
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

internal class RalveVioConfirmOrderTwoActivityRequestCreateOrderClosure(
    private val activity: RalveVioConfirmOrderTwoActivity
) : INetListenner<IBaseModel> {
    override fun onResult(model: IBaseModel?) {
        // The model is cast without a check, so it must be a non-null HttpResult.
        val result = model as HttpResult<*>
        // This runs before the branch, so the progress dialog closes on both success and error
        // codes.
        ProgressDialogHelper.cancelProgressDialog()
        when (result.errcode) {
            200 -> {
                // On success the data is cast without a null check. A 200 without a
                // RalveVioCreateOrderBean throws.
                val bean = result.data as RalveVioCreateOrderBean
                // For an online order the dialog is shown with getAllMoney. A dialog result of
                // type 0 stores the chosen payType and requests payment for bean.order_id.
                if (activity.isOnLinePay) {
                    CommonPayDialogTwoHelper.commonPayDialog(
                        activity.mBaseActivity(),
                        payMoney = activity.getAllMoney
                    ) { type, payType, _ ->
                        if (type == 0) {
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
            else -> {
                // Every code other than 200 ends here with errmsg, and no payment is requested.
                ToastHelper.shortToast(activity.mBaseActivity(), result.errmsg)
            }
        }
    }
}
