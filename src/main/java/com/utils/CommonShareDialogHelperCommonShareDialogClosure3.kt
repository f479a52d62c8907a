/*
 * Cancel listener for the share dialog; the ?. skips the call when there is no dialog.
 */
package com.utils

import android.view.View

// 取消分享：关闭分享弹窗
internal object CommonShareDialogHelperCommonShareDialogClosure3 : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonShareDialogHelper.mDialog?.dismiss()
    }
}
