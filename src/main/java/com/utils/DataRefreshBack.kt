/*
 * Callback for a user data refresh, carrying the result code, a message and the refreshed login
 * bean.
 */
package com.utils

import com.login.bean.LoginBean

/**
 * describe：用户数据刷新结果回调（code 200 为成功）
 */
interface DataRefreshBack {
    fun back(code: Int, msg: String?, bean: LoginBean?)
}
