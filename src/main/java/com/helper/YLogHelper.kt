/*
 * Writes info-level logs and passes a null message as "", so Log.i always gets a string.
 */
package com.helper

import android.util.Log

/**
 * describe：日志帮助类
 */
object YLogHelper {

    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }
}
