/*
 * Wraps the api/aroundshop requests in one AndroidViewModel. Every request goes through post,
 * which can show a progress dialog, sends the form, and posts the raw HttpResult to that request's
 * own MediatorLiveData. Nothing is parsed here: observers check errcode and cast data themselves.
 * Since a LiveData keeps its last value, a newly attached observer also gets the previous answer.
 */
package com.draderia.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.LayoutBean
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopCollectBean
import com.draderia.bean.NearShopFriendPayBean
import com.draderia.bean.NearShopListBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * 近店 (api/aroundshop): a shop, its collection, other shops, and paying for a friend. Each
 * request has a ...Result() getter with its LiveData; observe it before the request so no result
 * is missed.
 */
class AroundShopViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One LiveData per request, so answers to different requests never overwrite each other, while
     * repeating a request replaces its own last value.
     */
    private val shopLiveData = MediatorLiveData<HttpResult<*>>()
    private val shopCollectLiveData = MediatorLiveData<HttpResult<*>>()
    private val otherShopLiveData = MediatorLiveData<HttpResult<*>>()
    private val friendPayLiveData = MediatorLiveData<HttpResult<*>>()
    private val qrFriendOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val qrFriendPayLiveData = MediatorLiveData<HttpResult<*>>()
    private val diyLiveData = MediatorLiveData<HttpResult<*>>()

    /** Posts the form to api/aroundshop/[action]; the answer goes to [liveData]. */
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>,
                     liveData: MediatorLiveData<HttpResult<*>>, showProgressDialog: Boolean) {
        // With showProgressDialog, the dialog opens before the post and closes when the answer
        // comes back, whether it is a success or an error.
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        // clazz goes to HttpHelper along with the form, and observers later cast data to that same
        // type, for example NearShopBean for requestShop.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/aroundshop/" + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue lets the answer arrive on any thread. If several are posted before the
                // main thread runs, only the last one is delivered.
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //门店信息 (the location helper hands longitude before latitude)
    fun requestShop(context: Context?, lng: String, lat: String, shopId: String, showProgressDialog: Boolean = false) =
        post(context, "shop", mapOf("lng" to lng, "lat" to lat, "shop_id" to shopId), NearShopBean::class.java, shopLiveData, showProgressDialog)

    /**
     * NearShopMerchantDetailsFragment observes this and shows the shop only when errcode is 200.
     */
    fun requestShopResult(): LiveData<HttpResult<*>> = shopLiveData

    //自定义页面: the blocks (LayoutBean list) of the near-shop home, of the shop's own when shopId is given
    fun requestDiy(context: Context?, shopId: String, showProgressDialog: Boolean = false) =
        post(context, "diy", mapOf("shop_id" to shopId), LayoutBean::class.java, diyLiveData, showProgressDialog)

    /**
     * Answers to requestDiy, typed by LayoutBean. Like the shop request, it shows no dialog unless
     * asked.
     */
    fun requestDiyResult(): LiveData<HttpResult<*>> = diyLiveData

    //收藏 / 取消收藏门店
    fun requestShopCollect(context: Context?, shopId: String, showProgressDialog: Boolean = true) =
        post(context, "shopcollect", mapOf("shop_id" to shopId), NearShopCollectBean::class.java, shopCollectLiveData, showProgressDialog)

    /**
     * Answers to requestShopCollect, which shows the dialog by default. Each tap posts shopcollect
     * again and replaces the last value.
     */
    fun requestShopCollectResult(): LiveData<HttpResult<*>> = shopCollectLiveData

    //其他门店 (type "like": shops like this one), a page of them
    fun requestOtherShopApi(shopId: String, type: String, page: Int, pageSize: Int) =
        post(getApplication(), "othershop", mapOf("shop_id" to shopId, "type" to type, "page" to "$page", "pagesize" to "$pageSize"),
            NearShopListBean::class.java, otherShopLiveData, false)

    /**
     * Answers to requestOtherShopApi, which posts with the application context and never shows a
     * dialog. page and pageSize go as strings, so page 2 of 10 sends "2" and "10".
     */
    fun requestOtherShopResult(): LiveData<HttpResult<*>> = otherShopLiveData

    //发起好友代付：订单的二维码
    fun requestFriendPay(context: Context?, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "friendpay", mapOf("order_id" to orderId), NearShopFriendPayBean::class.java, friendPayLiveData, showProgressDialog)

    fun requestFriendPayResult(): LiveData<HttpResult<*>> = friendPayLiveData

    //帮好友付款：扫码得到的订单
    fun requestQrFriendOrder(context: Context?, orderId: String, showProgressDialog: Boolean = true) =
        post(context, "friendpayorder", mapOf("order_id" to orderId), NearShopFriendPayBean::class.java, qrFriendOrderLiveData, showProgressDialog)

    /**
     * Answers to requestQrFriendOrder. QrOrderObserver takes the bean's order_id from here and
     * sends it to requestQrFriendPay.
     */
    fun requestQrFriendOrderResult(): LiveData<HttpResult<*>> = qrFriendOrderLiveData

    //帮好友付款：支付
    fun requestQrFriendPay(context: Context?, orderId: String, payType: String, showProgressDialog: Boolean = true) =
        post(context, "friendpaypay", mapOf("order_id" to orderId, "pay_type" to payType), CommonPayBean::class.java,
            qrFriendPayLiveData, showProgressDialog)

    fun requestQrFriendPayResult(): LiveData<HttpResult<*>> = qrFriendPayLiveData
}
