/*
 * Sends the api/videovip requests and hands each answer to screens through LiveData. Every request
 * goes through post. post joins the home URL and the action, posts the form and parses the answer
 * into the given bean. Each endpoint owns one LiveData, read-only through its ...Result() getter,
 * so repeated calls such as several pages or order types land in the same one in arrival order.
 * The item-detail and pay LiveData are typed HttpResult<Any?> and exposed as such; the rest use
 * HttpResult<*>.
 */
package com.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.base.bean.CommonEmptyBean
import com.belravik.bean.BelraVikAllClassBean
import com.belravik.bean.BelraVikBrandBean
import com.belravik.bean.BelraVikDetailBean
import com.belravik.bean.BelraVikHomeBean
import com.belravik.bean.BelraVikListBean
import com.belravik.bean.BelraVikOrderDetailBean
import com.belravik.bean.BelraVikOrderListBean
import com.belravik.fragment.PayResult
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.StringHelper

/**
 * The video membership shop (api/videovip): home, classes, item lists, an item's or a brand's
 * detail, buying and paying, the orders and an order's detail. Each request has a ...Result()
 * getter with its LiveData; observe it before calling the request.
 */
class BelraVikViewModel(application: Application) : AndroidViewModel(application) {

    private val homeLiveData = MediatorLiveData<HttpResult<*>>()
    private val allClassLiveData = MediatorLiveData<HttpResult<*>>()
    private val itemsLiveData = MediatorLiveData<HttpResult<*>>()
    /**
     * This field is typed HttpResult<Any?> so that its getter exposes the same type. post accepts
     * it, as well as the HttpResult<*> fields, because post's parameter is MutableLiveData<in
     * HttpResult<Any?>>.
     */
    private val detailLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val brandLiveData = MediatorLiveData<HttpResult<*>>()
    private val payLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val orderListLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderFailLiveData = MediatorLiveData<HttpResult<*>>()
    private val videoOrderDesLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderPayLiveData = MediatorLiveData<HttpResult<*>>()

    /**
     * postValue lets the answer come from any thread, and observers get it on the main thread. Of
     * two answers arriving before that runs, only the later one is seen.
     */
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MutableLiveData<in HttpResult<Any?>>) {
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                @Suppress("UNCHECKED_CAST")
                liveData.postValue(model as HttpResult<Any?>)
            }
        })
    }

    //首页
    fun requestHome(context: Context?) {
        post(context, "api/videovip/index", HashMap(), BelraVikHomeBean::class.java, homeLiveData)
    }

    fun requestHomeResult(): LiveData<HttpResult<*>> = homeLiveData

    //全部分类
    fun requestAllClass(context: Context?) {
        post(context, "api/videovip/allclass", HashMap(), BelraVikAllClassBean::class.java, allClassLiveData)
    }

    fun requestAllClassResult(): LiveData<HttpResult<*>> = allClassLiveData

    //分类下的商品
    fun requestItems(context: Context?, cid: String, page: String) {
        post(context, "api/videovip/items", hashMapOf("cid" to cid, "page" to page), BelraVikListBean::class.java, itemsLiveData)
    }

    fun requestItemsResult(): LiveData<HttpResult<*>> = itemsLiveData

    //商品详情
    fun requestDetail(context: Context?, id: String) {
        post(context, "api/videovip/detail", hashMapOf("id" to id), BelraVikDetailBean::class.java, detailLiveData)
    }

    fun requestDetailResult(): LiveData<HttpResult<Any?>> = detailLiveData

    //品牌与它的商品
    fun requestBrand(context: Context?, brandId: String) {
        post(context, "api/videovip/brand", hashMapOf("brand_id" to brandId), BelraVikBrandBean::class.java, brandLiveData)
    }

    fun requestBrandResult(): LiveData<HttpResult<*>> = brandLiveData

    //下单支付
    fun requestPay(context: Context?, id: String, num: String, account: String, payType: String, isDeduction: String, remarks: String) {
        // isDeduction is sent under the key is_ded. num, account and remarks are sent unchanged as
        // the caller's strings.
        val map = hashMapOf("id" to id, "num" to num, "account" to account, "pay_type" to payType, "is_ded" to isDeduction, "remarks" to remarks)
        // The answer is parsed as PayResult, the same bean requestOrderPay uses, but it goes to
        // payLiveData. Observers of one pay path never see the other's answer.
        post(context, "api/videovip/pay", map, PayResult::class.java, payLiveData)
    }

    fun requestPayResult(): LiveData<HttpResult<Any?>> = payLiveData

    //订单列表，type 为 all、wait、rec、success、error
    fun requestOrderList(context: Context?, page: String, type: String, limit: String) {
        // page, type and limit are sent as given. Answers for every type arrive in the same
        // LiveData, with nothing marking which type they answer.
        post(context, "api/videovip/orders", hashMapOf("page" to page, "type" to type, "limit" to limit), BelraVikOrderListBean::class.java, orderListLiveData)
    }

    fun requestOrderListResult(): LiveData<HttpResult<*>> = orderListLiveData

    //取消订单
    fun requestOrderFail(context: Context?, orderNumber: String) {
        // Cancelling is keyed by order_number, as are the order detail and the later payment
        // below.
        post(context, "api/videovip/ordercancel", hashMapOf("order_number" to orderNumber), CommonEmptyBean::class.java, orderFailLiveData)
    }

    fun requestOrderFailResult(): LiveData<HttpResult<*>> = orderFailLiveData

    //订单详情
    fun requestVideoOrderDes(context: Context?, orderNumber: String) {
        post(context, "api/videovip/orderdetail", hashMapOf("order_number" to orderNumber), BelraVikOrderDetailBean::class.java, videoOrderDesLiveData)
    }

    fun requestVideoOrderDesResult(): LiveData<HttpResult<*>> = videoOrderDesLiveData

    //待支付订单去支付
    fun requestOrderPay(context: Context?, orderNumber: String, payType: String, isDeduction: String) {
        // Pays an existing order by its number. It sends pay_type and is_ded like requestPay, but
        // no id, num, account or remarks.
        val map = hashMapOf("order_number" to orderNumber, "pay_type" to payType, "is_ded" to isDeduction)
        post(context, "api/videovip/orderpay", map, PayResult::class.java, orderPayLiveData)
    }

    fun requestOrderPayResult(): LiveData<HttpResult<*>> = orderPayLiveData
}
