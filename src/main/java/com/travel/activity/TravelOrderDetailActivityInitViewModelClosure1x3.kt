/*
 * Asks for a refund of the order after a confirm prompt.
 */
package com.travel.activity

import android.view.View
import com.travel.bean.TravelOrderDetailBean
import com.utils.CommonMsgPromptDialogHelper

/** 申请退款: asks first, then requests the refund. */
internal class TravelOrderDetailActivityInitViewModelClosure1x3(
    private val owner: TravelOrderDetailActivityInitViewModelClosure,
    private val data: TravelOrderDetailBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = owner.activity
        // Here 1 means confirmed, unlike the pay dialog's 0; any other result sends nothing.
        CommonMsgPromptDialogHelper.commonMsgPromptDialog(activity, content = "确定要申请退款？") { backType, _ ->
            if (backType == 1) activity.travelViewModel?.requestOrderRefund(activity, data.order_id)
        }
    }
}
