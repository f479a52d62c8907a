/*
 * WeChat Pay option listener; it only updates the pay state shared in CommonPayDialogHelper.
 */
package com.utils

import android.view.View

// 选中微信
internal object CommonPayDialogHelperCommonPayDialogClosure2 : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonPayDialogHelper.setPayState("wechat")
    }
}
