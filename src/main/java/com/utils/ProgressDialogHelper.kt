/*
 * Tracks one loading dialog in a shared field. showProgressDialog creates and shows a new
 * CustomDialog from dialog_progress unless the current one is still showing, and
 * cancelProgressDialog dismisses it.
 */
package com.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * 加载中提示框
 */
object ProgressDialogHelper {
    /**
     * Last dialog created; it stays referenced after dismissal until the next show replaces it.
     */
    private var progressDialog: CustomDialog? = null

    /**
     * 加载中提示框
     *
     * @param context 上下文
     * @param msg 可以传null，传msg表示显示提示文字，否则显示正在加载中……
     */
    fun showProgressDialog(context: Context?, msg: String?) {
        // A dialog already on screen is kept, and the new msg is ignored.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing()) {
                return
            }
        }
        progressDialog = CustomDialog(context, R.layout.dialog_progress)
        if (progressDialog != null) {
            progressDialog!!.setGravity(Gravity.CENTER)
        }
        if (progressDialog != null) {
            progressDialog!!.show()
        }
        // A null or empty msg falls back to the default loading text, which is set after show().
        if (TextUtils.isEmpty(msg)) {
            if (progressDialog != null) {
                progressDialog!!.setText(R.id.progressText, "正在加载中……")
            }
        } else {
            if (progressDialog != null) {
                progressDialog!!.setText(R.id.progressText, msg)
            }
        }
    }


    /**
     * 取消加载中提示框
     */
    fun cancelProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
            }
        }
    }
}
