/*
 * Handles paying for an unpaid order from its detail screen. The pay dialog shows the order's
 * balance, and confirming sends the order id with the chosen channel.
 */
package com.travel.activity

import android.view.View
import com.pay.utils.CommonPayDialogTwoHelper
import com.travel.bean.TravelOrderDetailBean

/** 立即支付 of a waiting order: the pay dialog, whose confirm pays it with the chosen channel. */
internal class TravelOrderDetailActivityInitViewModelClosure1x1(
    private val owner: TravelOrderDetailActivityInitViewModelClosure,
    private val data: TravelOrderDetailBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = owner.activity
        // Only backType 0 pays; any other result closes without a request.
        CommonPayDialogTwoHelper.commonPayDialog(activity, payMoney = data.balance) { backType, payType, _ ->
            if (backType == 0) activity.travelViewModel?.requestOrderPay(activity, data.order_id, payType)
        }
    }
}
