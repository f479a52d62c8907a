/*
 * Cancel listener; the ?. makes it do nothing when no pay dialog exists.
 */
package com.utils

import android.view.View

// 取消：关闭支付选择弹窗
internal object CommonPayDialogHelperCommonPayDialogClosure4 : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonPayDialogHelper.commonPayDialog?.dismiss()
    }
}
