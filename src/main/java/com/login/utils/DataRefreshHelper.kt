/*
 * requestRefresh posts an empty form to api/user/info, and dataRefresh only adapts its Kotlin
 * callback to the DataRefreshBack interface. Unlike a login, a refresh leaves the stored token as
 * it is.
 */
package com.login.utils

import android.content.Context

import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.login.bean.LoginBean
import com.utils.DataRefreshBack
import com.utils.PreferenceHelper
import com.utils.StringHelper

/**
 * Fetches the logged-in user's data again (api/user/info) and stores it as a login does: the
 * account (mobile) and the user info text.
 */
object DataRefreshHelper {

    fun dataRefresh(context: Context?, callBack: DataRefreshBack) {
        requestRefresh(context) { code, msg, bean -> callBack.back(code, msg, bean) }
    }

    /**
     * The bean is empty unless the code is 200.
     */
    fun requestRefresh(context: Context?, callBack: (code: Int, msg: String?, data: LoginBean) -> Unit) {
        val map = HashMap<String, String>()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/user/info", map, LoginBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // Preferences change only on 200; any other code leaves the stored account and
                // user info untouched.
                if (result.errcode == 200) {
                    val bean = result.data as LoginBean
                    PreferenceHelper.getInstance(context).setAccount(bean.userinfo.mobile)
                    PreferenceHelper.getInstance(context).setUserInfo(result.text)
                    callBack(result.errcode, result.errmsg, bean)
                } else {
                    // The new LoginBean's userinfo is null, so callers must check the code before
                    // reading it.
                    callBack(result.errcode, result.errmsg, LoginBean())
                }
            }
        })
    }
}
