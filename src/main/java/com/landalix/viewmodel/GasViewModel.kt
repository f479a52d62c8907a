/*
 * Each request posts a form to the home URL plus an api/gas path and names the bean HttpHelper
 * should parse. postTo then turns the answer into a value of that request's own MediatorLiveData,
 * so a screen observes one getter per request. Only requestGasPay shows a progress dialog, and it
 * is the only call that asks postTo to cancel one. The oil list goes through OilHttpHelper, so
 * this class and screens without the ViewModel send the same request.
 */
package com.landalix.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.LayoutBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.landalix.bean.GasListBean
import com.landalix.bean.GasPayBean
import com.landalix.bean.OilOrderListBean
import com.landalix.utils.OilHttpHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * 加油（api/gas）：广告、油品、附近加油站、加油支付、加油订单；每个请求配一个 ...Result()，先观察再请求
 */
class GasViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each request has its own LiveData, which keeps only its latest result; an observer that
     * attaches later still receives that last value.
     */
    private val bannerLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val gasOilLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val gasListLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val gasPayLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val orderListLiveData = MediatorLiveData<HttpResult<Any?>>()

    /** The listener that hands the call's result to [liveData]. */
    @Suppress("UNCHECKED_CAST")
    private fun postTo(liveData: MediatorLiveData<HttpResult<Any?>>, showProgressDialog: Boolean = false) = object : INetListenner<IBaseModel> {
        override fun onResult(model: IBaseModel) {
            if (showProgressDialog) {
                ProgressDialogHelper.cancelProgressDialog()
            }
            // postValue hands the result to the main thread; if two answers arrive before it runs,
            // observers see only the later one.
            liveData.postValue(model as HttpResult<Any?>)
        }
    }

    //加油广告（LayoutBean 列表）
    fun requestBanner(context: Context?) {
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/gas/banner", HashMap<String, String>(), LayoutBean::class.java, postTo(bannerLiveData))
    }

    fun requestBannerResult(): LiveData<HttpResult<Any?>> = bannerLiveData

    //油品
    fun requestGasOil(context: Context?) {
        // Passing false keeps OilHttpHelper from showing a dialog, which matches postTo's default
        // of not cancelling one.
        OilHttpHelper.requestGasOil(context, false, postTo(gasOilLiveData))
    }

    fun requestGasOilResult(): LiveData<HttpResult<Any?>> = gasOilLiveData

    //附近加油站（GasListBean 列表）：sort 为 "dis"（距离）或 "price"（价格）
    fun requestGasList(context: Context?, page: String, oilNo: String, sort: String, longitude: String, latitude: String, keyWord: String) {
        // Every argument is sent as text, for example page "1" and sort "dis", and the keyword key
        // is sent even when its value is empty.
        val map = HashMap<String, String>()
        map["page"] = page
        map["oil_no"] = oilNo
        map["sort"] = sort
        map["lng"] = longitude
        map["lat"] = latitude
        map["keyword"] = keyWord
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/gas/list", map, GasListBean::class.java, postTo(gasListLiveData))
    }

    fun requestGasListResult(): LiveData<HttpResult<Any?>> = gasListLiveData

    //加油支付：所选加油站与油号的支付页
    fun requestGasPay(context: Context?, gasId: String, oilNo: String) {
        // The dialog shown here is cancelled by postTo(gasPayLiveData, true) when the answer
        // arrives, whatever its errcode.
        ProgressDialogHelper.showProgressDialog(context, "")
        val map = HashMap<String, String>()
        map["gas_id"] = gasId
        map["oil_no"] = oilNo
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/gas/pay", map, GasPayBean::class.java, postTo(gasPayLiveData, true))
    }

    fun requestGasPayResult(): LiveData<HttpResult<Any?>> = gasPayLiveData

    //加油订单
    fun requestOrderList(context: Context?, page: String, pageSize: String) {
        val map = HashMap<String, String>()
        map["page"] = page
        // The server key is pagesize, all lower case, even though the parameter is named pageSize.
        map["pagesize"] = pageSize
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/gas/orders", map, OilOrderListBean::class.java, postTo(orderListLiveData))
    }

    fun requestOrderListResult(): LiveData<HttpResult<Any?>> = orderListLiveData
}
