/*
 * Checks the confirm-order form, then starts payment through the shared pay dialog. The order is
 * sent with every shown field, the chosen SKU, the count and the pay type.
 */
package com.travel.activity

import android.view.View
import android.widget.TextView
import com.pay.utils.CommonPayDialogTwoHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_travel_confirm_order.*

/**
 * 支付: the agreement must be accepted and every field the product asks for filled in; then the
 * pay dialog, whose confirm creates the order with the chosen channel.
 */
internal class TravelConfirmOrderActivitySetListenerClosure6(private val activity: TravelConfirmOrderActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Fields are checked in this order, and only when shown. With the name filled, the phone
        // empty and the ID field hidden, the phone message shows. Trimmed text is used, so spaces
        // alone count as empty; the remark is optional.
        val missing = listOf(
            activity.userNameView to "请输入联系人姓名",
            activity.phoneNumberView to "请输入联系电话",
            activity.idCardView to "请输入身份证号",
            activity.useTimeView to "请选择使用日期",
            activity.userAddressView to "请输入地址"
        ).firstOrNull { (view, _) -> view?.isShown == true && text(view).isEmpty() }
        when {
            // The agreement is checked before any field.
            activity.checkBox?.isChecked != true -> ToastHelper.shortToast(activity, "请先阅读并同意《退款协议》《平台用户服务协议》")
            missing != null -> ToastHelper.shortToast(activity, missing.second)
            else -> CommonPayDialogTwoHelper.commonPayDialog(activity, payMoney = "${activity.getAllMoney}") { backType, payType, _ ->
                if (backType == 0) {
                    // backType 0 is the dialog's confirm. The pay type is stored on the activity
                    // and then sent with the order.
                    activity.getPayType = payType
                    activity.travelViewModel?.requestCreateOrder(
                        activity, activity.getItemId, activity.getSkuId, "${activity.getCurrentNumber}",
                        text(activity.useTimeView), text(activity.userNameView), text(activity.phoneNumberView),
                        text(activity.idCardView), text(activity.userAddressView), text(activity.remarkTextView),
                        activity.getPayType, activity.getIsDeduction
                    )
                }
            }
        }
    }

    /** The text of a shown field, "" for a hidden one. */
    private fun text(view: TextView?) = if (view?.isShown == true) view.text.toString().trim() else ""
}
