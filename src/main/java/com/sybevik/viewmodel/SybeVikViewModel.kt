/*
 * Sends phone top-up requests and publishes each answer through its own LiveData. Every public
 * request builds a string map and hands it to post. post joins the home URL, api/phonepay/ and the
 * action, and names the bean class the answer's data is parsed into. qspayrefuel and qspay both
 * post into qsPayLiveData, so an observer of requestQsPayResult cannot tell from the LiveData
 * alone which order an answer belongs to.
 */
package com.sybevik.viewmodel

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.sybevik.bean.PayUrlBean
import com.sybevik.bean.QsHomeBean
import com.sybevik.bean.QsOrderListBean
import com.sybevik.bean.SybeVikRefuelRequest
import com.utils.StringHelper

/**
 * Phone top-up (api/phonepay): the fast/slow home and its two orders, the orders list, and the
 * grouped home with its order. Each request has its ...Result() LiveData.
 */
class SybeVikViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each LiveData holds only its latest answer. An observer that subscribes later receives that
     * answer at once, even one from an earlier request.
     */
    private val qsHomeLiveData = MediatorLiveData<HttpResult<*>>()
    private val qsPayLiveData = MediatorLiveData<HttpResult<*>>()
    private val qsOrderListLiveData = MediatorLiveData<HttpResult<*>>()
    private val qsHomeV2LiveData = MediatorLiveData<HttpResult<*>>()
    private val qsPayV3LiveData = MediatorLiveData<HttpResult<*>>()

    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MediatorLiveData<HttpResult<*>>) {
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay/" + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // postValue may be called from any thread and delivers on the main thread. Two
                // answers posted before delivery leave observers only the second.
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //快慢充首页
    fun requestQsHome(context: Context?) = post(context, "qshome", HashMap(), QsHomeBean::class.java, qsHomeLiveData)

    fun requestQsHomeResult(): LiveData<HttpResult<*>> = qsHomeLiveData

    //快充下单
    fun qsPayRefuel(request: SybeVikRefuelRequest) {
        val map = HashMap<String, String>()
        map["id"] = request.id
        // The server gets the flag as text: true is sent as "1" and false as "0".
        map["self_only"] = if (request.selfOnly) "1" else "0"
        map["mobile"] = request.mobile
        // The Application is used as the context here, so this order needs no fragment or activity
        // from the caller.
        post(getApplication(), "qspayrefuel", map, CommonPayBean::class.java, qsPayLiveData)
    }

    //慢充下单
    fun loadQsPayResult(fragment: Fragment, bean: PayUrlBean) {
        val map = HashMap<String, String>()
        map["id"] = bean.id
        map["type"] = bean.type
        map["num"] = bean.num
        map["mobile"] = bean.mobile
        map["money"] = bean.money
        // fragment.context is null once the fragment is detached; post passes it on to getHomeUrl
        // and HttpHelper as it is.
        post(fragment.context, "qspay", map, CommonPayBean::class.java, qsPayLiveData)
    }

    fun requestQsPayResult(): LiveData<HttpResult<*>> = qsPayLiveData

    //快慢充订单列表
    fun requestQsOrderList(context: Context?, page: String, pageSize: String) {
        val map = HashMap<String, String>()
        // page and pagesize are sent as text exactly as the caller gives them; no paging
        // arithmetic happens here.
        map["page"] = page
        map["pagesize"] = pageSize
        post(context, "qsorderlist", map, QsOrderListBean::class.java, qsOrderListLiveData)
    }

    fun requestQsOrderListResult(): LiveData<HttpResult<*>> = qsOrderListLiveData

    //话费充值首页（分组档位）
    fun requestQsHomeV2(context: Context?) = post(context, "qshomev2", HashMap(), QsHomeBean::class.java, qsHomeV2LiveData)

    /**
     * The grouped home parses into the same QsHomeBean as qshome but arrives on its own LiveData,
     * so the two homes never overwrite each other.
     */
    fun requestQsHomeV2Result(): LiveData<HttpResult<*>> = qsHomeV2LiveData

    //话费充值下单
    fun requestQsPayV3(context: Context?, itemId: String, mobile: String, payType: String) {
        val map = HashMap<String, String>()
        map["item_id"] = itemId
        map["mobile"] = mobile
        map["pay_type"] = payType
        // This order posts to qsPayV3LiveData, not qsPayLiveData, which keeps its answers apart
        // from the fast and slow orders.
        post(context, "qspayv3", map, CommonPayBean::class.java, qsPayV3LiveData)
    }

    fun requestQsPayV3Result(): LiveData<HttpResult<*>> = qsPayV3LiveData
}
