/*
 * Cancel listener for the distance dialog; nothing happens when no dialog exists.
 */
package com.utils

import android.view.View

// 取消：关闭距离提示弹窗
internal object DistancePromptDialogHelperDistancePromptDialogClosure4 : View.OnClickListener {
    override fun onClick(v: View?) {
        DistancePromptDialogHelper.distancePromptDialog?.dismiss()
    }
}
