/*
 * Sends the balance recharge requests and publishes each answer through its own LiveData. post
 * joins the home URL, api/recharge/ and the action, sends the string map, and names the class the
 * answer's data is parsed into. The listener hands the answer to postValue, so it reaches the
 * matching ...Result() observers on the main thread. If several answers come quickly, only the
 * last is kept.
 */
package com.telnofen.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.telnofen.bean.UserRechargeItemsBean
import com.telnofen.bean.UserRechargeLogsBean
import com.utils.StringHelper

/**
 * Balance recharge (api/recharge): the items of one balance type, the order, and the records.
 */
class UserRechargeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Items, order and logs each have their own LiveData, so an items answer never reaches an
     * order observer. A late observer gets the last answer posted.
     */
    private val itemsLiveData = MediatorLiveData<HttpResult<*>>()
    private val createOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val logsLiveData = MediatorLiveData<HttpResult<*>>()

    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MediatorLiveData<HttpResult<*>>) {
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/recharge/" + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //充值档位：type 为 score / money / exchange_balance
    fun requestItems(context: Context?, type: String) = post(context, "items", hashMapOf("type" to type), UserRechargeItemsBean::class.java, itemsLiveData)

    fun requestItemsResult(): LiveData<HttpResult<*>> = itemsLiveData

    //充值下单
    fun requestCreateOrder(context: Context?, itemId: String, payType: String) =
        post(context, "createorder", hashMapOf("item_id" to itemId, "pay_type" to payType), CommonPayBean::class.java, createOrderLiveData)

    /**
     * The order's data is parsed as CommonPayBean, the same class the phone top-up orders use.
     */
    fun requestCreateOrderResult(): LiveData<HttpResult<*>> = createOrderLiveData

    //充值记录
    fun requestLogs(context: Context?, page: String) = post(context, "logs", hashMapOf("page" to page), UserRechargeLogsBean::class.java, logsLiveData)

    /**
     * Unlike the transfer logs, recharge logs send only page, with no balance type.
     */
    fun requestLogsResult(): LiveData<HttpResult<*>> = logsLiveData
}
