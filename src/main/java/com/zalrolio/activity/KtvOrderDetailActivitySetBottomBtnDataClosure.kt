/*
 * Click listener built with one order's bean. The dialog shows that bean's all_price, and payment
 * goes through the activity's ktvViewModel; nothing is sent while that is null.
 */
package com.zalrolio.activity

import android.view.View
import com.pay.utils.CommonPayDialogTwoHelper
import com.zalrolio.bean.KtvOrderInfoBean

/** 立即支付 of a waiting order: the pay dialog, whose confirm (0) pays it with the chosen channel. */
internal class KtvOrderDetailActivitySetBottomBtnDataClosure(
    private val activity: KtvOrderDetailActivity,
    private val bean: KtvOrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonPayDialogTwoHelper.commonPayDialog(activity, payMoney = bean.all_price) { backType, payType, _ ->
            if (backType == 0) activity.ktvViewModel?.requestPayOrder(activity, bean.order_id, payType)
        }
    }
}
