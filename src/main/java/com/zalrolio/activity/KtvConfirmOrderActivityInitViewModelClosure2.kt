/*
 * Observer of the create-order result. It reads and writes getOrderId, getAllMoney and
 * ktvViewModel on the activity it was built with.
 */
package com.zalrolio.activity

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.CommonPayDialogTwoHelper
import com.utils.ToastHelper

/**
 * 订单创建结果: the created order's id is kept, then the pay dialog for the amount due, whose
 * confirm (0) pays the order with the chosen channel; an error shows the server's message.
 */
internal class KtvConfirmOrderActivityInitViewModelClosure2(private val activity: KtvConfirmOrderActivity) : Observer<HttpResult<*>> {
    override fun onChanged(result: HttpResult<*>?) {
        if (result != null && result.errcode == 200) {
            // Data that is not a CommonPayBean ends handling silently: no id is stored, no dialog
            // opens and no toast shows.
            val bean = result.data as? CommonPayBean ?: return
            // The id is stored before the dialog opens, so the confirm callback pays the order
            // just created.
            activity.getOrderId = bean.order_id
            CommonPayDialogTwoHelper.commonPayDialog(activity, payMoney = "${activity.getAllMoney}") { backType, payType, _ ->
                if (backType == 0) activity.ktvViewModel?.requestPayOrder(activity, activity.getOrderId, payType)
            }
        } else {
            ToastHelper.shortToast(activity, result?.errmsg)
        }
    }
}
