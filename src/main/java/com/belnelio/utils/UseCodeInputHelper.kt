/*
 * Shows a centered code-entry dialog and reports the typed text to a callback. Confirm passes the
 * text field's content to callBack and then closes the dialog. Cancel and the close area only
 * close it, so callBack never runs for them.
 */
package com.belnelio.utils

import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * description ：输入口令页面
 */
object UseCodeInputHelper {
    fun useCodeInput(context: Context?, callBack: ((String) -> Unit)) {
        var dialog: CustomDialog? = null
        dialog = CustomDialog(context, R.layout.dialog_chat_gpt_use_code_input)
        dialog!!.setGravity(Gravity.CENTER)
        dialog!!.show()
        //输入框
        val inputContentView = dialog!!.getView(R.id.inputContentView) as EditText
        //取消
        val cancelTextView = dialog!!.getView(R.id.cancelTextView) as TextView
        //确定
        val confirmTextView = dialog!!.getView(R.id.confirmTextView) as TextView
        //关闭弹窗
        val cancelImageLayout = dialog!!.getView(R.id.cancelImageLayout) as LinearLayout
        //取消
        cancelTextView.setOnClickListener {
            dialog?.dismiss()
        }
        //确定
        confirmTextView.setOnClickListener {
            // The text goes out as typed, even when it is empty, and callBack runs before dismiss.
            callBack(inputContentView.text.toString())
            dialog?.dismiss()
        }
        //关闭
        cancelImageLayout.setOnClickListener {
            dialog?.dismiss()
        }

    }

}
