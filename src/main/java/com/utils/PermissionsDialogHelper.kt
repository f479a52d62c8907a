/*
 * Shows a centred permission dialog with the caller's title, content and button labels, or the
 * defaults. Both buttons are routed through two listener classes to one
 * CommonDialogCallBackHelper.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * 系统权限通用Dialog
 */
object PermissionsDialogHelper {
    /**
     * The listener classes dismiss the dialog through this field. If a second dialog is shown, it
     * replaces this reference.
     */
    internal var mCustomDialog: CustomDialog? = null

    fun permissionsDialog(
        context: Context?,
        callBackHelper: CommonDialogCallBackHelper,
        title: String = "权限申请",
        content: String = "需要您同意获取权限才能正常使用",
        cancelName: String = "以后再说",
        confirmName: String = "允许"
    ) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_permissions)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.setCancelable(false)
        mCustomDialog?.show()
        mCustomDialog?.setText(R.id.titleTextView, title)
        mCustomDialog?.setText(R.id.contentTextView, content)
        mCustomDialog?.setText(R.id.cancelTextView, cancelName)
        mCustomDialog?.setText(R.id.confirmTextView, confirmName)
        // The cancel and confirm listeners differ only in the view id and tag they pass to back,
        // and that is how the helper tells the two buttons apart.
        mCustomDialog?.setOnItemClickListener(R.id.cancelTextView,
            PermissionsDialogHelperPermissionsDialog1(callBackHelper)
        )
        mCustomDialog?.setOnItemClickListener(R.id.confirmTextView,
            PermissionsDialogHelperPermissionsDialog2(callBackHelper)
        )
    }
}
