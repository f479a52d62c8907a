/*
 * Sends the transfer requests and publishes each answer through its own LiveData. Each public
 * request passes its fields as a string map to post. post joins the home URL, api/transfer/ and
 * the action, and names the class the answer's data is parsed into. The answer goes out through
 * postValue and reaches observers of the matching ...Result() on the main thread. Only the latest
 * answer is kept, so two answers that arrive before delivery yield one update.
 */
package com.talvalor.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.base.bean.CommonEmptyBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.talvalor.bean.UserTransferConfigBean
import com.talvalor.bean.UserTransferLogsBean
import com.utils.StringHelper

/**
 * Transfer to a friend (api/transfer): the settings of one balance type, the transfer, and the
 * records.
 */
class UserTransferViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Three separate LiveData keep the config, transfer and logs answers from overwriting each
     * other. A new observer immediately receives whatever answer was posted last.
     */
    private val configLiveData = MediatorLiveData<HttpResult<*>>()
    private val transferLiveData = MediatorLiveData<HttpResult<*>>()
    private val logsLiveData = MediatorLiveData<HttpResult<*>>()

    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MediatorLiveData<HttpResult<*>>) {
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/transfer/" + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //转账设置：type 为 money / score / exchange_balance
    fun requestConfig(context: Context?, type: String) = post(context, "config", hashMapOf("type" to type), UserTransferConfigBean::class.java, configLiveData)

    fun requestConfigResult(): LiveData<HttpResult<*>> = configLiveData

    //转账给好友
    fun requestTransfer(context: Context?, type: String, mobile: String, money: String, code: String) =
        post(context, "transfer", hashMapOf("type" to type, "mobile" to mobile, "money" to money, "code" to code), CommonEmptyBean::class.java, transferLiveData)

    /**
     * money and code are sent exactly as typed, after ConfirmClickListener's trim; no number
     * parsing or range check happens on this side.
     */
    fun requestTransferResult(): LiveData<HttpResult<*>> = transferLiveData

    //转账记录
    fun requestLogs(context: Context?, type: String, page: String) =
        post(context, "logs", hashMapOf("type" to type, "page" to page), UserTransferLogsBean::class.java, logsLiveData)

    /**
     * Logs take the same type values as the config, plus page as text. Each page's answer replaces
     * the previous one in logsLiveData.
     */
    fun requestLogsResult(): LiveData<HttpResult<*>> = logsLiveData
}
