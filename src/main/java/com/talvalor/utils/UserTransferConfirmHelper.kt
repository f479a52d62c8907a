/*
 * Shows a centered dialog that asks the user to confirm a transfer, filled with the given phone
 * number and amount. Tapping the confirm view runs the caller's callback and then dismisses the
 * dialog. Tapping the cancel layout only dismisses it. Both listeners dismiss through the object's
 * shared dialog field, so they always act on the dialog created most recently.
 */
package com.talvalor.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * 确认转账对话框
 */
object UserTransferConfirmHelper {
    /**
     * Holds the most recently created dialog, and each call replaces it; the listener classes
     * below reach the dialog only through this field and keep no reference of their own.
     */
    private var mCustomDialog: CustomDialog? = null
    fun userTransferConfirm(context: Context?, phoneNumber:String, money:String, callBack: (() -> Unit)) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_user_transfer_confirm)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.show()

        // These are non-null casts, so a missing view id makes the cast of null throw instead of
        // returning null.
        val phoneNumberTextView =
            mCustomDialog?.getView(R.id.phoneNumberView) as TextView
        val moneyTextView =
            mCustomDialog?.getView(R.id.moneyTextView) as TextView
        val confirmTextView =
            mCustomDialog?.getView(R.id.confirmTextView) as TextView
        val cancelImageLayout =
            mCustomDialog?.getView(R.id.cancelImageLayout) as LinearLayout

        phoneNumberTextView.text = phoneNumber
        moneyTextView.text = money

        // A new confirm listener is built on each call so that it captures this call's callBack;
        // the cancel listener is one shared object because it holds no state.
        confirmTextView.setOnClickListener(UserTransferConfirmClickListener(callBack))
        cancelImageLayout.setOnClickListener(UserTransferDismissClickListener)

    }

    private class UserTransferConfirmClickListener(
        private val callBack: (() -> Unit)?
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            // callBack runs before dismiss, so if it throws, the dialog stays open; a listener
            // built with a null callback ignores the tap.
            if (callBack != null) {
                callBack.invoke()
                mCustomDialog?.dismiss()
            }
        }

    }

    private object UserTransferDismissClickListener :
        View.OnClickListener {
        override fun onClick(view: View?) {
            mCustomDialog?.dismiss()
        }

    }

}
