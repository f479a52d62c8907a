/*
 * Click listener bound to one order bean. The prompt passes back a button code; any code but 1, or
 * a null ktvViewModel, leaves the order untouched.
 */
package com.zalrolio.activity

import android.view.View
import com.utils.CommonMsgPromptDialogHelper
import com.zalrolio.bean.KtvOrderInfoBean

/** 申请退款 of a usable order: asks first; confirm (1) asks for the refund. */
internal class KtvOrderDetailActivitySetBottomBtnDataClosure2(
    private val activity: KtvOrderDetailActivity,
    private val bean: KtvOrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonMsgPromptDialogHelper.commonMsgPromptDialog(activity, content = "确定要申请退款？") { backType, _ ->
            if (backType == 1) activity.ktvViewModel?.requestOrderRefund(activity, bean.order_id)
        }
    }
}
