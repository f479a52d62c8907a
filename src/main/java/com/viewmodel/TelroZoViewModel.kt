/*
 * Sends the mall's requests and hands each answer to screens through LiveData. Every request is
 * one expression calling post, defined at the end. post joins the home URL and the full action
 * path, posts the form and parses the answer into the given bean. Not every path is under api/tbk:
 * the rebate mall, DIY pages and short videos use their own. Each endpoint owns one LiveData,
 * exposed read-only by its getter, so repeated calls such as further pages land in the same one in
 * arrival order.
 */
package com.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.ControlBean
import com.base.bean.LayoutBean
import com.base.bean.TypeArgBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.telrozo.bean.FriendsCircleListBean
import com.telrozo.bean.ItemClassBean
import com.telrozo.bean.SpiderBean
import com.telrozo.bean.SpiderClassBean
import com.telrozo.bean.TelroZoClassListBean
import com.telrozo.bean.TelroZoCommodityDetailBean
import com.telrozo.bean.TelroZoOrderBean
import com.utils.StringHelper

/**
 * The mall (api/tbk): its lists, a commodity's detail, the WeChat-moments copywriting, the wire
 * reports, the rebate malls, DIY pages and short videos. Each request has its ...Result() LiveData,
 * which holds the whole HttpResult of the latest answer.
 */
class TelroZoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * There is one MediatorLiveData per endpoint and none is shared by two requests, so an
     * observer of one never receives another's answer.
     */
    private val itemClassLiveData = MediatorLiveData<HttpResult<*>>()
    private val friendsCircleListLiveData = MediatorLiveData<HttpResult<*>>()
    private val spiderClassLiveData = MediatorLiveData<HttpResult<*>>()
    private val spiderLiveData = MediatorLiveData<HttpResult<*>>()
    private val classListLiveData = MediatorLiveData<HttpResult<*>>()
    private val detailLiveData = MediatorLiveData<HttpResult<*>>()
    private val brandLiveData = MediatorLiveData<HttpResult<*>>()
    private val rankLiveData = MediatorLiveData<HttpResult<*>>()
    private val freePostageLiveData = MediatorLiveData<HttpResult<*>>()
    private val dayHalfLiveData = MediatorLiveData<HttpResult<*>>()
    private val pinJingSuLiveData = MediatorLiveData<HttpResult<*>>()
    private val rebateMallLiveData = MediatorLiveData<HttpResult<*>>()
    private val couponsLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderLiveData = MediatorLiveData<HttpResult<*>>()
    private val diyLiveData = MediatorLiveData<HttpResult<*>>()
    private val tikTokLiveData = MediatorLiveData<HttpResult<*>>()

    //朋友圈文案分类
    fun requestItemClass(context: Context?) =
        post(context, "api/tbk/itemclass", HashMap(), ItemClassBean::class.java, itemClassLiveData)

    fun requestItemClassResult(): LiveData<HttpResult<*>> = itemClassLiveData

    //朋友圈文案列表
    fun requestFriendsCircleList(context: Context?, cid: String, page: String) =
        post(context, "api/tbk/friendscirclelist", hashMapOf("cid" to cid, "page" to page), FriendsCircleListBean::class.java, friendsCircleListLiveData)

    fun requestFriendsCircleListResult(): LiveData<HttpResult<*>> = friendsCircleListLiveData

    //线报分类
    fun requestSpiderClass(context: Context?) =
        post(context, "api/tbk/spiderclass", HashMap(), SpiderClassBean::class.java, spiderClassLiveData)

    fun requestSpiderClassResult(): LiveData<HttpResult<*>> = spiderClassLiveData

    //线报列表
    fun requestSpider(context: Context?, cid: String, page: String) =
        post(context, "api/tbk/spider", hashMapOf("cid" to cid, "page" to page), SpiderBean::class.java, spiderLiveData)

    fun requestSpiderResult(): LiveData<HttpResult<*>> = spiderLiveData

    //商品分类
    fun requestClassList(context: Context?, cid: String, itemType: String) =
        post(context, "api/tbk/classlist", hashMapOf("cid" to cid, "item_type" to itemType), TelroZoClassListBean::class.java, classListLiveData)

    fun requestClassListResult(): LiveData<HttpResult<*>> = classListLiveData

    //商品详情
    fun requestDetail(context: Context?, itemId: String, id: String, itemIds: String) =
        post(context, "api/tbk/detail", hashMapOf("item_id" to itemId, "id" to id, "item_ids" to itemIds), TelroZoCommodityDetailBean::class.java, detailLiveData)

    fun requestDetailResult(): LiveData<HttpResult<*>> = detailLiveData

    //品牌
    fun requestBrand(context: Context?, page: String) =
        post(context, "api/tbk/brand", hashMapOf("page" to page), TypeArgBean::class.java, brandLiveData)

    fun requestBrandResult(): LiveData<HttpResult<*>> = brandLiveData

    //排行榜
    fun requestRank(context: Context?, page: String) =
        post(context, "api/tbk/rank", hashMapOf("page" to page), TypeArgBean::class.java, rankLiveData)

    fun requestRankResult(): LiveData<HttpResult<*>> = rankLiveData

    //9.9包邮
    fun requestFreePostage(context: Context?, page: String) =
        post(context, "api/tbk/freepostage", hashMapOf("page" to page), TypeArgBean::class.java, freePostageLiveData)

    fun requestFreePostageResult(): LiveData<HttpResult<*>> = freePostageLiveData

    //当日半价
    fun requestDayHalf(context: Context?, page: String) =
        post(context, "api/tbk/dayhalf", hashMapOf("page" to page), TypeArgBean::class.java, dayHalfLiveData)

    fun requestDayHalfResult(): LiveData<HttpResult<*>> = dayHalfLiveData

    //拼多多、京东、苏宁的商品(commodityType: pdd, jd, sn)
    fun requestPinJingSu(context: Context?, commodityType: String, page: String) =
        post(context, "api/tbk/pinjingsu", hashMapOf("commodity_type" to commodityType, "page" to page), TypeArgBean::class.java, pinJingSuLiveData)

    fun requestPinJingSuResult(): LiveData<HttpResult<*>> = pinJingSuLiveData

    //返利商城
    fun requestRebateMall(context: Context?, page: String) =
        post(context, "api/duomai/mall", hashMapOf("page" to page), TypeArgBean::class.java, rebateMallLiveData)

    fun requestRebateMallResult(): LiveData<HttpResult<*>> = rebateMallLiveData

    //领券
    fun requestCoupons(context: Context?, page: String) =
        post(context, "api/tbk/coupons", hashMapOf("page" to page), TypeArgBean::class.java, couponsLiveData)

    fun requestCouponsResult(): LiveData<HttpResult<*>> = couponsLiveData

    //订单
    fun requestOrder(context: Context?, page: String) =
        post(context, "api/tbk/order", hashMapOf("page" to page), TelroZoOrderBean::class.java, orderLiveData)

    fun requestOrderResult(): LiveData<HttpResult<*>> = orderLiveData

    //自定义页面
    fun requestDiy(context: Context?, id: String) =
        post(context, "api/diy/index", hashMapOf("id" to id), LayoutBean::class.java, diyLiveData)

    fun requestDiyResult(): LiveData<HttpResult<*>> = diyLiveData

    //短视频
    fun requestTikTok(context: Context?, page: String) =
        post(context, "api/tiktok/list", hashMapOf("page" to page), ControlBean::class.java, tikTokLiveData)

    fun requestTikTokResult(): LiveData<HttpResult<*>> = tikTokLiveData

    /**
     * postValue lets the answer come from any thread, and observers get it on the main thread. If
     * two answers arrive before that runs, only the later one is seen.
     */
    private fun post(context: Context?, action: String, map: HashMap<String, String>, clazz: Class<*>, liveData: MediatorLiveData<HttpResult<*>>) {
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }
}
