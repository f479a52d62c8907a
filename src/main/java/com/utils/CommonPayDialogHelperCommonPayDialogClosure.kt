/*
 * Alipay option listener; it only updates the pay state shared in CommonPayDialogHelper.
 */
package com.utils

import android.view.View

// 选中支付宝
internal object CommonPayDialogHelperCommonPayDialogClosure : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonPayDialogHelper.setPayState("alipay")
    }
}
