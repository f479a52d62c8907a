/*
 * Shared recharge steps. payByBalance stores a pay list holding only the balance entry.
 * confirmRechargeAndPay works through two dialogs in turn, each time acting on whichever dialog is
 * the latest one, so it must run while the recharge dialog is the newest.
 */
package com.lanrovik

import android.view.View
import android.widget.CheckBox
import com.cyvenia.oem.R
import com.pay.bean.PayListBean
import com.utils.StringHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The pay dialog offers one way to pay: the balance. */
fun payByBalance() = StringHelper.setPayList(RuntimeEnvironment.getApplication(),
    mutableListOf(PayListBean().apply { pay_key = "balance"; pay_name = "余额支付" }))

/** Ticks the notice of the open recharge dialog, confirms it, then confirms the pay dialog it opens. */
fun confirmRechargeAndPay() {
    ShadowDialog.getLatestDialog().run {
        findViewById<CheckBox>(R.id.checkBox).isChecked = true
        findViewById<View>(R.id.confirmTextView).performClick()
    }
    // The latest dialog is looked up again because the first confirm opened the pay dialog.
    // Reusing the first reference would click the recharge dialog a second time.
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
}
