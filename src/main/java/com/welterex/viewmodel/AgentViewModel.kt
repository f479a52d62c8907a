/*
 * requestLogin posts account and password to api/agent/login through HttpHelper, with
 * AgentLoginBean as the data class. It hands the HttpResult to a single MediatorLiveData, which
 * requestLoginResult exposes read-only. The progress dialog is opened before the post and closed
 * in the callback only when showProgressDialog is true.
 */
package com.welterex.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.welterex.bean.AgentLoginBean

/**
 * 代理人 (api/agent): the agent login. Every agent screen observes [requestLoginResult]; observe it
 * before calling the request so no result is missed.
 */
class AgentViewModel(application: Application) : AndroidViewModel(application) {

    private val loginLiveData = MediatorLiveData<HttpResult<*>>()

    //代理人登录
    fun requestLogin(context: Context?, account: String, password: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["account"] = account
        map["password"] = password
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/agent/login", map, AgentLoginBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue delivers the result on the main thread. If two results arrive before
                // delivery, observers see only the last.
                loginLiveData.postValue(result)
            }
        })
    }

    fun requestLoginResult(): LiveData<HttpResult<*>> = loginLiveData
}
