/*
 * Holds no state, so one shared object serves every cancel button.
 */
package com.utils

import android.view.View

// 取消：关闭地图选择弹窗
internal object OpenMapHelperOpenMapClosure4 : View.OnClickListener {
    override fun onClick(v: View?) {
        OpenMapHelper.mCustomDialog?.dismiss()
    }
}
