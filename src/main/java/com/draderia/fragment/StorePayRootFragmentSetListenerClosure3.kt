/*
 * Opens the pay channel dialog on click. Confirm only records the choice in fragment.payType and
 * the pay-type text; any other backType leaves both unchanged.
 */
package com.draderia.fragment

import android.view.View
import android.widget.TextView
import com.cyvenia.oem.R
import com.pay.utils.CommonPayDialogTwoHelper

/** 选择支付方式: the channel list; confirm (0) keeps the chosen channel and shows its name. */
internal class StorePayRootFragmentSetListenerClosure3(private val fragment: StorePayRootFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonPayDialogTwoHelper.commonPayDialog(fragment.mBaseActivity(), payTitle = "选择支付方式", confirmName = "确定") { backType, payType, payName ->
            if (backType == 0) {
                fragment.payType = payType
                fragment.view?.findViewById<TextView>(R.id.payTypeText)?.text = payName
            }
        }
    }
}
