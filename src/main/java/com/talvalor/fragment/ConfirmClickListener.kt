/*
 * Handles a tap on the transfer's confirm button. It reads and trims the three inputs from the
 * fragment and, if one is empty, stops with a toast naming the first empty one. Otherwise it opens
 * the confirm dialog, and only the dialog's confirm callback sends the transfer through the
 * fragment's view model.
 */
package com.talvalor.fragment

import android.text.TextUtils
import android.view.View
import com.talvalor.utils.UserTransferConfirmHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_user_transfer.*

/**
 * The transfer's confirm button: the friend's number, the amount and the SMS code must be filled
 * in; the confirm dialog shows number and amount, and its confirm sends the transfer.
 */
internal class ConfirmClickListener(private val fragment: UserTransferRootFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val phoneNumber = fragment.inputPhoneNumber?.text.toString().trim()
        val money = fragment.inputMoneyView?.text.toString().trim()
        val code = fragment.inputCodeView?.text.toString().trim()
        // The checks run in screen order, so when all three inputs are empty only the phone prompt
        // shows. The amount prompt inserts fragment.transferName.
        val prompt = when {
            TextUtils.isEmpty(phoneNumber) -> "请输入对方手机号"
            TextUtils.isEmpty(money) -> "请输入转账${fragment.transferName}数额"
            TextUtils.isEmpty(code) -> "请输入验证码"
            else -> null
        }
        if (prompt != null) {
            ToastHelper.shortToast(fragment.mBaseActivity(), prompt)
            return
        }
        // The dialog shows the amount joined to the balance name: money 10 with transferName 余额
        // shows as 10余额. The request itself gets the bare amount plus transferType.
        UserTransferConfirmHelper.userTransferConfirm(fragment.mBaseActivity(), phoneNumber, money + fragment.transferName) {
            // userTransferViewModel is nullable; when it is null, confirming sends nothing.
            fragment.userTransferViewModel?.requestTransfer(fragment.mBaseActivity(), fragment.transferType, phoneNumber, money, code)
        }
    }
}
