/*
 * Info logging that passes a null message on as empty text.
 */
package com.utils

import android.util.Log

/**
 * describe：日志帮助类
 */
object LogHelper {

    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }
}
