/*
 * Maps a Volley failure to user-facing Chinese text by its error class. Any other error uses its
 * own message, and a null error or a null message falls back to a generic text.
 */
package com.utils

import android.content.Context
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

object JsonChecker {

    /** The text shown to the user for a failed request. */
    fun getVolleyErrorMsg(context: Context?, error: VolleyError?): String = when (error) {
        is TimeoutError -> "网络请求超时，请稍后重试"
        is NoConnectionError -> "网络连接失败，请检查网络"
        is ServerError -> "服务器异常，请稍后重试"
        is ParseError -> "数据解析失败"
        else -> error?.message ?: "请求失败"
    }
}
