/*
 * Shows a centred prompt dialog with a fixed content text and a single confirm button. Each call
 * builds a new CustomDialog and keeps it in the shared field, which both click listeners read to
 * dismiss it.
 */
package com.main.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cyvenia.oem.R
import com.view.CustomDialog

object TestPromptDialogHelper {

    private var promptCommonDialog: CustomDialog? = null

    fun promptCommonDialog(context: Context){
        promptCommonDialog = CustomDialog(context, R.layout.dialog_prompt_common)
        if (promptCommonDialog!!.isShowing){
            promptCommonDialog!!.dismiss()
        }
        promptCommonDialog!!.setGravity(Gravity.CENTER)
        promptCommonDialog!!.show()

        val cancelBtn = promptCommonDialog!!.getView(R.id.cancelBtn) as TextView
        val centerLine = promptCommonDialog!!.getView(R.id.centerLine) as View
        val confirmBtn = promptCommonDialog!!.getView(R.id.confirmBtn) as TextView

        // Hiding the cancel button and the divider leaves confirm as the only visible button. The
        // cancel listener is still registered on the hidden view.
        cancelBtn.visibility = View.GONE
        centerLine.visibility = View.GONE
        confirmBtn.text = "确定"

        promptCommonDialog!!.setText(R.id.contentText,  "测试版本")
        promptCommonDialog!!.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener { promptCommonDialog?.dismiss() })
        promptCommonDialog!!.setOnItemClickListener(R.id.confirmBtn, View.OnClickListener { promptCommonDialog?.dismiss() })
    }
}
