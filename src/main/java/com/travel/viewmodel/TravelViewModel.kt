/*
 * Client side of the travel API. Every request method goes through post, which sends a form to the
 * app's home URL plus api/travel/ plus an action, optionally behind a progress dialog. The parsed
 * result is then posted to that endpoint's own MediatorLiveData. Screens observe the matching
 * ...Result getter and check errcode 200 themselves. Home, product list and order list requests
 * default to no dialog; all the others show one.
 */
package com.travel.viewmodel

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
import com.pay.bean.CommonPayBean
import com.travel.bean.TravelCommodityDetailBean
import com.travel.bean.TravelCommodityListBean
import com.travel.bean.TravelHomeBean
import com.travel.bean.TravelLocationAllBean
import com.travel.bean.TravelOrderDetailBean
import com.travel.bean.TravelOrderListBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * 出行 (api/travel): home, products, orders. Each request has a ...Result() getter with its
 * LiveData; observe it before the request so no result is missed.
 */
class TravelViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * There is one LiveData per endpoint, so different requests never overwrite each other's
     * results. Two calls to the same endpoint, such as refresh and load-more, share one, and the
     * later answer replaces the earlier.
     */
    private val homeLiveData = MediatorLiveData<HttpResult<*>>()
    /**
     * Typed with the product list so observers can read data without a cast; the other endpoints
     * stay HttpResult<*>.
     */
    private val commodityListLiveData = MediatorLiveData<HttpResult<ArrayList<TravelCommodityListBean>?>>()
    private val commodityDetailLiveData = MediatorLiveData<HttpResult<*>>()
    private val locationListLiveData = MediatorLiveData<HttpResult<*>>()
    private val createOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderListLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderDetailLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderCloseLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderPayLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderRefundLiveData = MediatorLiveData<HttpResult<*>>()

    /** Posts the form to api/travel/[action]; the answer goes to [liveData]. */
    @Suppress("UNCHECKED_CAST")
    private fun <R : HttpResult<*>> post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>,
                                         liveData: MediatorLiveData<R>, showProgressDialog: Boolean) {
        // The same flag guards showing here and cancelling in onResult, so only calls that opened
        // the dialog close it.
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        // For action "item/list" the URL ends in api/travel/item/list; clazz names the bean each
        // endpoint expects, for example TravelHomeBean for home.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/travel/" + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue can be called from the network thread and delivers on the main thread;
                // if two results are posted before that runs, observers see only the last one.
                liveData.postValue(model as R)
            }
        })
    }

    //首页：分类和今日新店
    fun requestHome(context: Context?, locationId: String, showProgressDialog: Boolean = false) =
        post(context, "home", mapOf("location_id" to locationId), TravelHomeBean::class.java, homeLiveData, showProgressDialog)

    /**
     * Each getter exposes its MediatorLiveData only as LiveData, so screens can observe results
     * but cannot post them.
     */
    fun requestHomeResult(): LiveData<HttpResult<*>> = homeLiveData

    //商品列表
    fun requestCommodityList(context: Context?, locationId: String, cid: String, type: String, keyword: String, page: String,
                             showProgressDialog: Boolean = false) =
        post(context, "item/list", mapOf("location_id" to locationId, "cid" to cid, "type" to type, "keyword" to keyword, "page" to page),
            TravelCommodityListBean::class.java, commodityListLiveData, showProgressDialog)

    /** Typed as the product list screen observes it: data is the page's products. */
    fun requestCommodityListResult(): LiveData<HttpResult<ArrayList<TravelCommodityListBean>?>> = commodityListLiveData

    //商品详情 (the location helper hands longitude before latitude)
    fun requestCommodityDetail(context: Context?, lng: String, lat: String, itemId: String, showProgressDialog: Boolean = true) =
        post(context, "item/info", mapOf("lng" to lng, "lat" to lat, "item_id" to itemId),
            TravelCommodityDetailBean::class.java, commodityDetailLiveData, showProgressDialog)

    /**
     * Carries a TravelCommodityDetailBean; the request shows a progress dialog unless told not to.
     */
    fun requestCommodityDetailResult(): LiveData<HttpResult<*>> = commodityDetailLiveData

    //可选城市
    fun requestLocationList(context: Context?, showProgressDialog: Boolean = true) =
        post(context, "city/list", mapOf(), TravelLocationAllBean::class.java, locationListLiveData, showProgressDialog)

    /**
     * TravelLocationRootFragment reads this data as an ArrayList of TravelLocationAllBean; the
     * request sends no parameters.
     */
    fun requestLocationListResult(): LiveData<HttpResult<*>> = locationListLiveData

    //创建订单并支付
    fun requestCreateOrder(context: Context?, itemId: String, skuId: String, number: String, useTime: String, name: String,
                           phone: String, idCard: String, address: String, memo: String, payType: String, isDeduction: String,
                           showProgressDialog: Boolean = true) =
        post(context, "order/create", mapOf("item_id" to itemId, "sku_id" to skuId, "number" to number, "use_time" to useTime,
            "cname" to name, "cphone" to phone, "idcard" to idCard, "address" to address, "memo" to memo,
            "pay_type" to payType, "is_deduction" to isDeduction), CommonPayBean::class.java, createOrderLiveData, showProgressDialog)

    /**
     * Order creation sends the buyer's name, phone and id card as cname, cphone and idcard, the
     * same keys TravelOrderDetailBean returns, and is answered with a CommonPayBean.
     */
    fun requestCreateOrderResult(): LiveData<HttpResult<*>> = createOrderLiveData

    //订单列表 type: all, wait, use, success, fail
    fun requestOrderList(context: Context?, type: String, page: String, showProgressDialog: Boolean = false) =
        post(context, "order/list", mapOf("type" to type, "page" to page), TravelOrderListBean::class.java, orderListLiveData, showProgressDialog)

    /**
     * page goes out as a string, for example "2" for the second page.
     */
    fun requestOrderListResult(): LiveData<HttpResult<*>> = orderListLiveData

    //订单详情
    fun requestOrderDetail(context: Context?, lng: String, lat: String, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "order/info", mapOf("lng" to lng, "lat" to lat, "order_id" to orderId),
            TravelOrderDetailBean::class.java, orderDetailLiveData, showProgressDialog)

    /**
     * Order detail takes longitude before latitude, the same order as the product detail request.
     */
    fun requestOrderDetailResult(): LiveData<HttpResult<*>> = orderDetailLiveData

    //取消订单
    fun requestOrderClose(context: Context?, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "order/close", mapOf("order_id" to orderId), CommonEmptyBean::class.java, orderCloseLiveData, showProgressDialog)

    fun requestOrderCloseResult(): LiveData<HttpResult<*>> = orderCloseLiveData

    //待支付订单去支付
    fun requestOrderPay(context: Context?, orderId: String, payType: String, showProgressDialog: Boolean = true) =
        post(context, "order/pay", mapOf("order_id" to orderId, "pay_type" to payType), CommonPayBean::class.java, orderPayLiveData, showProgressDialog)

    /**
     * Paying an existing order is answered with a CommonPayBean, the same type as order creation.
     */
    fun requestOrderPayResult(): LiveData<HttpResult<*>> = orderPayLiveData

    //申请退款
    fun requestOrderRefund(context: Context?, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "order/refund", mapOf("order_id" to orderId), CommonEmptyBean::class.java, orderRefundLiveData, showProgressDialog)

    fun requestOrderRefundResult(): LiveData<HttpResult<*>> = orderRefundLiveData
}
