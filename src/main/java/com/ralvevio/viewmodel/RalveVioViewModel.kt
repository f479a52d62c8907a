/*
 * Wraps every points-mall endpoint in one pattern. A request method builds its form map and hands
 * it to post, naming the action and the bean class its answer is parsed against. Each endpoint
 * owns its own MediatorLiveData, so answers for different screens never mix, and the ...Result()
 * getter exposes it read-only. Because LiveData keeps the last value, an observer added after an
 * answer still receives that answer.
 */
package com.ralvevio.viewmodel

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
import com.ralvevio.bean.RalveVioCategoryListBean
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.ralvevio.bean.RalveVioCreateOrderBean
import com.ralvevio.bean.RalveVioIndexBean
import com.ralvevio.bean.RalveVioItemClassBean
import com.ralvevio.bean.RalveVioItemsBean
import com.ralvevio.bean.RalveVioOrderDetailBean
import com.ralvevio.bean.RalveVioOrderListBean
import com.ralvevio.bean.RalveVioRefundInfoBean
import com.ralvevio.bean.RalveVioRefundMsgBean
import com.ralvevio.bean.RalveVioShoppingCartDataBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * The points mall's calls (api/ralvevio/...): each request method posts the caller's arguments and
 * hands the server's answer to the LiveData its ...Result() getter returns; observe before calling.
 */
class RalveVioViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Typed as HttpResult<*> because the payload class differs per endpoint; observers cast data
     * to the bean they expect.
     */
    private val indexLiveData = MediatorLiveData<HttpResult<*>>()
    private val itemClassLiveData = MediatorLiveData<HttpResult<*>>()
    private val categoryListLiveData = MediatorLiveData<HttpResult<*>>()
    private val commodityListLiveData = MediatorLiveData<HttpResult<*>>()
    private val detailLiveData = MediatorLiveData<HttpResult<*>>()
    private val cartAddLiveData = MediatorLiveData<HttpResult<*>>()
    private val cartListLiveData = MediatorLiveData<HttpResult<*>>()
    private val cartEditLiveData = MediatorLiveData<HttpResult<*>>()
    private val cartDeleteLiveData = MediatorLiveData<HttpResult<*>>()
    private val cartCreateOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderListLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderDetailLiveData = MediatorLiveData<HttpResult<*>>()
    private val refundMsgLiveData = MediatorLiveData<HttpResult<*>>()
    private val refundLiveData = MediatorLiveData<HttpResult<*>>()
    private val refundInfoLiveData = MediatorLiveData<HttpResult<*>>()

    /** Posts [map] to api/ralvevio/[action]; a progress dialog stays up until the answer comes. */
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MediatorLiveData<HttpResult<*>>, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        // The URL is the stored home URL plus api/ralvevio/ plus action; for example, action
        // "cartlist" ends in api/ralvevio/cartlist. clazz goes to HttpHelper with the map.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/ralvevio/" + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue accepts a callback on any thread and delivers the value to observers
                // on the main thread. If two values land before delivery, observers see only the
                // later one.
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //首页:轮播、分类、限时抢购、热门兑换
    fun requestIndex(context: Context?, cid: String, showProgressDialog: Boolean = true) =
        post(context, "index", mapOf("cid" to cid), RalveVioIndexBean::class.java, indexLiveData, showProgressDialog)

    /**
     * RalveVioRootFragment reads this and casts data to RalveVioIndexBean when errcode is 200 and
     * data is non-null.
     */
    fun requestIndexResult(): LiveData<HttpResult<*>> = indexLiveData

    //商城分类(每个分类一页)
    fun requestItemClass(context: Context?, cid: String) =
        post(context, "itemclass", mapOf("cid" to cid), RalveVioItemClassBean::class.java, itemClassLiveData)

    /**
     * Answers carry RalveVioItemClassBean data for the cid sent.
     */
    fun requestItemClassResult(): LiveData<HttpResult<*>> = itemClassLiveData

    //分类树
    fun requestCategoryList(context: Context?) =
        post(context, "categorylist", mapOf(), RalveVioCategoryListBean::class.java, categoryListLiveData)

    /**
     * The category tree request posts an empty map; answers carry RalveVioCategoryListBean data.
     */
    fun requestCategoryListResult(): LiveData<HttpResult<*>> = categoryListLiveData

    //分类下的商品(分页)
    fun requestCommodityList(context: Context?, classifyId: String, keyword: String, pageIndex: String) =
        post(context, "items", mapOf("class_id" to classifyId, "q" to keyword, "page" to pageIndex), RalveVioItemsBean::class.java, commodityListLiveData, false)

    /**
     * Commodity, cart and order list requests pass false, so no progress dialog shows for them.
     * The page number travels as a string, for example "1".
     */
    fun requestCommodityListResult(): LiveData<HttpResult<*>> = commodityListLiveData

    //商品详情
    fun requestDetail(context: Context?, itemId: String) =
        post(context, "detail", mapOf("item_id" to itemId), RalveVioCommodityDetailBean::class.java, detailLiveData)

    /**
     * Answers carry RalveVioCommodityDetailBean data for the item_id sent.
     */
    fun requestDetailResult(): LiveData<HttpResult<*>> = detailLiveData

    //加入购物车
    fun requestCartAdd(context: Context?, itemId: String, number: String, specificationId: String, specificationValue: String) =
        post(context, "cartadd", mapOf("item_id" to itemId, "number" to number, "specification_id" to specificationId, "specification_value" to specificationValue),
            CommonEmptyBean::class.java, cartAddLiveData)

    /**
     * Answers carry CommonEmptyBean data; the outcome lies in errcode and errmsg.
     */
    fun requestCartAddResult(): LiveData<HttpResult<*>> = cartAddLiveData

    //购物车列表
    fun requestCartList(context: Context?) =
        post(context, "cartlist", mapOf(), RalveVioShoppingCartDataBean::class.java, cartListLiveData, false)

    /**
     * Answers carry RalveVioShoppingCartDataBean data; the request posts an empty map.
     */
    fun requestCartListResult(): LiveData<HttpResult<*>> = cartListLiveData

    //修改购物车商品数量
    fun requestCartEdit(context: Context?, id: String, number: String) =
        post(context, "cartedit", mapOf("id" to id, "number" to number), CommonEmptyBean::class.java, cartEditLiveData)

    /**
     * The cart edit request sends the row id and the new quantity, both as strings.
     */
    fun requestCartEditResult(): LiveData<HttpResult<*>> = cartEditLiveData

    //删除购物车商品(ids 逗号分隔)
    fun requestCartDelete(context: Context?, ids: String) =
        post(context, "cartdelete", mapOf("ids" to ids), CommonEmptyBean::class.java, cartDeleteLiveData)

    /**
     * The cart's delete dialog passes a single row id as ids.
     */
    fun requestCartDeleteResult(): LiveData<HttpResult<*>> = cartDeleteLiveData

    //购物车下单
    fun requestCartCreateOrder(context: Context?, ids: String, addressId: String, remark: String, payPwd: String) =
        post(context, "cartcreateorder", mapOf("ids" to ids, "address_id" to addressId, "remark" to remark, "pay_pwd" to payPwd),
            RalveVioCreateOrderBean::class.java, cartCreateOrderLiveData)

    /**
     * Answers carry RalveVioCreateOrderBean data. ids, address id, remark and pay password all go
     * in one form post.
     */
    fun requestCartCreateOrderResult(): LiveData<HttpResult<*>> = cartCreateOrderLiveData

    //订单列表(status 为空时全部)
    fun requestOrderList(context: Context?, status: String, page: String) =
        post(context, "orderlist", mapOf("status" to status, "page" to page), RalveVioOrderListBean::class.java, orderListLiveData, false)

    /**
     * status and page are both sent as strings; answers carry RalveVioOrderListBean data.
     */
    fun requestOrderListResult(): LiveData<HttpResult<*>> = orderListLiveData

    //订单详情
    fun requestOrderDetail(context: Context?, orderId: String) =
        post(context, "orderdetail", mapOf("order_id" to orderId), RalveVioOrderDetailBean::class.java, orderDetailLiveData)

    /**
     * Answers carry RalveVioOrderDetailBean data for the order_id sent.
     */
    fun requestOrderDetailResult(): LiveData<HttpResult<*>> = orderDetailLiveData

    //退款原因
    fun requestRefundMsg(context: Context?) =
        post(context, "refundmsg", mapOf(), RalveVioRefundMsgBean::class.java, refundMsgLiveData)

    /**
     * The refund reasons request posts an empty map; answers carry RalveVioRefundMsgBean data.
     */
    fun requestRefundMsgResult(): LiveData<HttpResult<*>> = refundMsgLiveData

    //申请退款
    fun requestRefund(context: Context?, orderId: String, refundMsg: String, price: String, content: String, images: String) =
        post(context, "refund", mapOf("order_id" to orderId, "refund_msg" to refundMsg, "refund_price" to price, "content" to content, "images" to images),
            CommonEmptyBean::class.java, refundLiveData)

    /**
     * price is sent under the key refund_price, and images as a single string.
     */
    fun requestRefundResult(): LiveData<HttpResult<*>> = refundLiveData

    //退款详情
    fun requestRefundInfo(context: Context?, orderId: String) =
        post(context, "refundinfo", mapOf("order_id" to orderId), RalveVioRefundInfoBean::class.java, refundInfoLiveData)

    /**
     * Answers carry RalveVioRefundInfoBean data for the order_id sent.
     */
    fun requestRefundInfoResult(): LiveData<HttpResult<*>> = refundInfoLiveData
}
