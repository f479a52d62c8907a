/*
 * Clipboard helper. Both public methods write plain text through setClip, which turns any failure
 * into false. copy always toasts, while copyContent toasts only on request and runs a callback on
 * success.
 */
package com.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * describe：复制到剪贴板
 */
object ClipboardManagerHelper {

    /** Copies the text and toasts successMsg, or failMsg when the clipboard can't be written. */
    fun copy(context: Context?, content: String?, successMsg: String?, failMsg: String?) {
        if (setClip(context, content)) {
            ToastHelper.shortToast(context, successMsg)
        } else {
            ToastHelper.shortToast(context, failMsg)
        }
    }

    /**
     * Copies the text and calls callBack once it is copied. A toast is shown only when showToast
     * is true; a null message shows the default one.
     */
    fun copyContent(
        context: Context?,
        content: String?,
        successMsg: String? = null,
        failMsg: String? = null,
        showToast: Boolean = false,
        callBack: () -> Unit
    ) {
        if (setClip(context, content)) {
            if (showToast) ToastHelper.shortToast(context, successMsg ?: "复制成功")
            // callBack runs only after a successful write; a failure calls nothing.
            callBack()
        } else if (showToast) {
            ToastHelper.shortToast(context, failMsg ?: "复制失败")
        }
    }

    private fun setClip(context: Context?, content: String?): Boolean = try {
        // A null context makes the !! throw, and the catch below turns that into false.
        val manager = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Null content is copied as empty text under the label "text".
        manager.setPrimaryClip(ClipData.newPlainText("text", content ?: ""))
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
