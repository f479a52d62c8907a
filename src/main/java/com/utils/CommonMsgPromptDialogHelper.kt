/*
 * Shows a configurable, centered prompt dialog with a title, content text and up to two buttons,
 * and reports which button was tapped through a callback. The caller sets the texts, decides
 * whether each divider line and button is visible, and chooses whether the dialog can be
 * cancelled. With the defaults it is a two-button dialog. Each button tap calls the callback with
 * a code and a fixed name, then dismisses the dialog.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * 常用的对话框
 */
object CommonMsgPromptDialogHelper {

    /**
     * callBack gets 0 with "cancelTextView" or 1 with "confirmTextView". In this method only the
     * two button taps call it, because no cancel or dismiss listener is set here.
     */
    fun commonMsgPromptDialog(
        context: Context,
        title: String = "温馨提示",
        content: String = "",
        cancelName: String = "取消",
        confirmName: String = "确定",
        showTopLine: Boolean = true,
        showCenterLine: Boolean = true,
        showCancel: Boolean = true,
        showConfirm: Boolean = true,
        cancelable: Boolean = true,
        callBack: (backType:Int, msg: String) -> Unit
    ) {
        val dialog = CustomDialog(context, R.layout.dialog_msg_prompt_common)
        dialog.setGravity(Gravity.CENTER)
        dialog.setCancelable(cancelable)
        dialog.onWindowFocusChanged(true)
        dialog.show()

        // The views are looked up after show(); a missing id makes the non-null cast throw.
        val titleTextView = dialog.getView(R.id.titleTextView) as TextView
        val contentTextView = dialog.getView(R.id.contentTextView) as TextView
        val topLineView = dialog.getView(R.id.topLineView) as View
        val centerLineView = dialog.getView(R.id.centerLineView) as View
        val cancelTextView = dialog.getView(R.id.cancelTextView) as TextView
        val confirmTextView = dialog.getView(R.id.confirmTextView) as TextView

        titleTextView.text = title

        contentTextView.text = content

        cancelTextView.text = cancelName

        confirmTextView.text = confirmName

        // Each flag is applied in both directions, so the layout's own default visibility never
        // decides the result.
        if (showTopLine){
            topLineView.showViews()
        }
        else{
            topLineView.goneViews()
        }

        if (showCenterLine){
            centerLineView.showViews()
        }
        else{
            centerLineView.goneViews()
        }

        if (showCancel){
            cancelTextView.showViews()
        }
        else{
            cancelTextView.goneViews()
        }
        if (showConfirm){
            confirmTextView.showViews()
        }
        else{
            confirmTextView.goneViews()
        }

        // 取消
        cancelTextView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The callback runs before dismiss, so it runs while the dialog is still
                    // showing; if it throws, the dialog stays open.
                    callBack(0, "cancelTextView")
                    dialog.dismiss()
                }

            }
        )
        confirmTextView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Confirm reports code 1, and msg is a fixed view name rather than anything
                    // the user typed.
                    callBack(1, "confirmTextView")
                    dialog.dismiss()
                }
            }
        )
    }
}
