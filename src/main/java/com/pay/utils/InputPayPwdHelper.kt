/*
 * Shows a password-entry dialog and passes the typed text to the callback on confirm; confirm and
 * cancel both dismiss the one dialog held on the object.
 */
package com.pay.utils

import android.content.Context
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * describe：输入支付密码
 */

object InputPayPwdHelper {
    private var mCustomDialog: CustomDialog? = null

    fun inputPayPwd(
        context: Context?,
        callBack: (String) -> Unit
    ) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_input_pay_pwd)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.show()
        val inputPwdView = mCustomDialog?.getView(R.id.inputPwdView) as EditText
        val confirmTextView = mCustomDialog?.getView(R.id.confirmTextView) as TextView
        val cancelImageLayout = mCustomDialog?.getView(R.id.cancelImageLayout) as LinearLayout

        confirmTextView.setOnClickListener {
            val pwd = inputPwdView.text.toString()
            // Empty input leaves the dialog open and does not call back.
            if (pwd.isEmpty()) return@setOnClickListener
            // 关闭软键盘
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Hides the keyboard before dismiss, while the field is still attached to the dialog
            // window.
            imm?.hideSoftInputFromWindow(inputPwdView.windowToken, 0)
            mCustomDialog?.dismiss()
            callBack(pwd)
        }
        // Cancel dismisses without invoking the callback, so callers get no result in that case.
        cancelImageLayout.setOnClickListener {
            mCustomDialog?.dismiss()
        }
    }
}
