/*
 * Cancel listener that first dismisses the shared permission dialog, then calls back with
 * R.id.cancelTextView and "cancelBtn".
 */
package com.utils

import android.view.View
import com.cyvenia.oem.R

class PermissionsDialogHelperPermissionsDialog1(private val callBackHelper: CommonDialogCallBackHelper) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        PermissionsDialogHelper.mCustomDialog?.dismiss()
        callBackHelper.back(R.id.cancelTextView, "cancelBtn")
    }
}
