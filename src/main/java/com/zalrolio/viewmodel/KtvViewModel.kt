/*
 * All seven requests go through the private post. It opens the optional progress dialog and posts
 * a form to api/ktv/ plus the action through HttpHelper, along with the class the data is parsed
 * into. The HttpResult then goes to that request's own MediatorLiveData. Only the commodity list
 * and order list default to no dialog, so they can refresh quietly; the others show one.
 */
package com.zalrolio.viewmodel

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
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.zalrolio.bean.KtvCommodityListBean
import com.zalrolio.bean.KtvOrderInfoBean
import com.zalrolio.bean.KtvOrderListDataBean

/**
 * KTV (api/ktv): a shop's room periods, booking and its orders. Each request has a ...Result()
 * getter with its LiveData; observe it before the request so no result is missed.
 */
class KtvViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * There is one LiveData per request, so an observer of pay results never sees list results.
     * Each keeps its last result, which a newly added observer receives at once.
     */
    private val commodityListLiveData = MediatorLiveData<HttpResult<*>>()
    private val createOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val payOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderInfoLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderListLiveData = MediatorLiveData<HttpResult<*>>()
    private val cancelLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderRefundLiveData = MediatorLiveData<HttpResult<*>>()

    /** Posts the form to api/ktv/[action]; the answer goes to [liveData]. */
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>,
                     liveData: MediatorLiveData<HttpResult<*>>, showProgressDialog: Boolean) {
        // The dialog is shown and cancelled under the same flag, so a quiet request never closes a
        // dialog that another request opened.
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        // For example, action "order/pay" makes the url getHomeUrl's value followed by
        // api/ktv/order/pay.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/ktv/" + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue delivers on the main thread. Two results arriving before delivery keep
                // only the last.
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //门店某一天某个包房分类的可订时段
    fun requestCommodityList(context: Context?, shopId: String, categoryId: String, date: String, showProgressDialog: Boolean = false) =
        post(context, "item/list", mapOf("shop_id" to shopId, "category_id" to categoryId, "date" to date),
            KtvCommodityListBean::class.java, commodityListLiveData, showProgressDialog)

    /**
     * Carries KtvCommodityListBean data for the shop, category and date last requested.
     */
    fun requestCommodityListResult(): LiveData<HttpResult<*>> = commodityListLiveData

    //创建订单：data 为带 order_id 的支付信息
    fun requestCreateOrder(context: Context?, itemId: String, setMealId: String, mobile: String, startTime: String, endTime: String,
                           showProgressDialog: Boolean = true) =
        post(context, "order/create", mapOf("item_id" to itemId, "setmeal_id" to setMealId, "mobile" to mobile,
            "start_time" to startTime, "end_time" to endTime), CommonPayBean::class.java, createOrderLiveData, showProgressDialog)

    /**
     * Create and pay both parse into CommonPayBean, so an observer tells them apart only by which
     * getter it observes.
     */
    fun requestCreateOrderResult(): LiveData<HttpResult<*>> = createOrderLiveData

    //订单支付
    fun requestPayOrder(context: Context?, orderId: String, payType: String, showProgressDialog: Boolean = true) =
        post(context, "order/pay", mapOf("order_id" to orderId, "pay_type" to payType), CommonPayBean::class.java,
            payOrderLiveData, showProgressDialog)

    /**
     * The pay confirms of the order list, the order detail and the order confirmation all end in
     * this one LiveData.
     */
    fun requestPayOrderResult(): LiveData<HttpResult<*>> = payOrderLiveData

    //订单详情
    fun requestOrderInfo(context: Context?, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "order/info", mapOf("order_id" to orderId), KtvOrderInfoBean::class.java, orderInfoLiveData, showProgressDialog)

    /**
     * Carries a KtvOrderInfoBean, whose setmeal may be null.
     */
    fun requestOrderInfoResult(): LiveData<HttpResult<*>> = orderInfoLiveData

    //订单列表
    fun requestOrderList(context: Context?, status: String, page: String, showProgressDialog: Boolean = false) =
        post(context, "order/list", mapOf("status" to status, "page" to page), KtvOrderListDataBean::class.java,
            orderListLiveData, showProgressDialog)

    /**
     * One page per result: page is sent as a string, and status selects which orders are listed.
     */
    fun requestOrderListResult(): LiveData<HttpResult<*>> = orderListLiveData

    //取消订单
    fun requestCancel(context: Context?, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "order/cancel", mapOf("order_id" to orderId), CommonEmptyBean::class.java, cancelLiveData, showProgressDialog)

    fun requestCancelResult(): LiveData<HttpResult<*>> = cancelLiveData

    //申请退款
    fun requestOrderRefund(context: Context?, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "order/refund", mapOf("order_id" to orderId), CommonEmptyBean::class.java, orderRefundLiveData, showProgressDialog)

    /**
     * Refunds asked for from the order list and from the order detail both arrive here.
     */
    fun requestOrderRefundResult(): LiveData<HttpResult<*>> = orderRefundLiveData
}
