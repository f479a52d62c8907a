/*
 * Each public request builds its parameter map and calls the private post. post prefixes the home
 * URL and "api/douyin/" to the action, decodes the items into the given bean class, and posts the
 * HttpResult to that request's own MediatorLiveData. The detail, goods link and live link requests
 * show a progress dialog; the list requests never do. Each LiveData keeps only the latest result,
 * so pages are not gathered here: page 2 of a list replaces page 1 in its holder.
 */
package com.dalrano.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.dalrano.bean.DouYinCommodityDetailBean
import com.dalrano.bean.DouYinCommodityListBean
import com.dalrano.bean.DouYinExchangeBean
import com.dalrano.bean.DouYinHomeBean
import com.dalrano.bean.DouYinLiveListBean
import com.dalrano.bean.DouYinLiveRoomCommodityListBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * The DouYin (抖音) goods requests under api/douyin: the home page, goods lists, the ranking, the
 * 1-yuan and 1-fen offers, a goods detail and its link, the live rooms, their goods and links.
 * Each request has a ...Result() getter with its LiveData; observe it before calling the request.
 */
class DouYinViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Requests that decode the same bean still get separate holders, so a ranking page never
     * reaches the goods list observer, nor a live-room link the goods link observer.
     */
    private val homeLiveData = MediatorLiveData<HttpResult<*>>()
    private val commodityListLiveData = MediatorLiveData<HttpResult<*>>()
    private val commodityDetailLiveData = MediatorLiveData<HttpResult<*>>()
    private val exchangeLiveData = MediatorLiveData<HttpResult<*>>()
    private val rankListLiveData = MediatorLiveData<HttpResult<*>>()
    private val oneBuyLiveData = MediatorLiveData<HttpResult<*>>()
    private val dyActivityLiveData = MediatorLiveData<HttpResult<*>>()
    private val liveListLiveData = MediatorLiveData<HttpResult<*>>()
    private val liveLinkLiveData = MediatorLiveData<HttpResult<*>>()
    private val liveCommodityListLiveData = MediatorLiveData<HttpResult<*>>()

    /**
     * The path is built by plain concatenation: action "goods_list" posts to the home URL followed
     * by "api/douyin/goods_list".
     */
    private fun post(context: Context?, action: String, map: HashMap<String, String>, clazz: Class<*>, showProgressDialog: Boolean, liveData: MediatorLiveData<HttpResult<*>>) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/douyin/" + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    // Closed only when this call opened it, so a list request never closes a
                    // dialog shown by a detail request.
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue lets the callback publish from any thread; observers get the value on
                // the main thread.
                liveData.postValue(result)
            }
        })
    }

    //首页：轮播、按钮、分类
    fun requestHome(context: Context?) {
        post(context, "home", hashMapOf(), DouYinHomeBean::class.java, false, homeLiveData)
    }

    fun requestHomeResult(): LiveData<HttpResult<*>> = homeLiveData

    //商品列表，sort：0默认 1、2销量 3、4价格；cid分类；keyWord搜索关键词
    fun requestCommodityList(context: Context?, sort: String, page: String, cid: String = "", keyWord: String = "") {
        // All four keys are always sent, with "" for a missing cid or keyword. For example, sort
        // "1" and page "2" send sort=1, page=2, cid= and keyword=.
        val map = hashMapOf("sort" to sort, "page" to page, "cid" to cid, "keyword" to keyWord)
        post(context, "goods_list", map, DouYinCommodityListBean::class.java, false, commodityListLiveData)
    }

    fun requestCommodityListResult(): LiveData<HttpResult<*>> = commodityListLiveData

    //商品详情
    fun requestCommodityDetail(context: Context?, itemId: String) {
        // Shows a progress dialog while the detail loads.
        post(context, "goods_detail", hashMapOf("item_id" to itemId), DouYinCommodityDetailBean::class.java, true, commodityDetailLiveData)
    }

    fun requestCommodityDetailResult(): LiveData<HttpResult<*>> = commodityDetailLiveData

    //商品转链：跳转链接和口令
    fun requestExchange(context: Context?, itemId: String) {
        // Both detail buttons call this, and the answer lands in one LiveData. Only the flag the
        // caller set on the fragment tells the observer whether to open the link or show the
        // password.
        post(context, "goods_link", hashMapOf("item_id" to itemId), DouYinExchangeBean::class.java, true, exchangeLiveData)
    }

    fun requestExchangeResult(): LiveData<HttpResult<*>> = exchangeLiveData

    //排行榜，type：1小时榜 2日榜 4月榜
    fun requestRankList(context: Context?, type: String, page: String) {
        // type and page are sent as given: type "2" with page "1" asks for the first page of the
        // daily list.
        post(context, "rank_list", hashMapOf("type" to type, "page" to page), DouYinCommodityListBean::class.java, false, rankListLiveData)
    }

    fun requestRankListResult(): LiveData<HttpResult<*>> = rankListLiveData

    //一元购
    fun requestOneBuy(context: Context?, page: String) {
        // Only the page is sent; the items decode into the shared goods bean.
        post(context, "one_buy", hashMapOf("page" to page), DouYinCommodityListBean::class.java, false, oneBuyLiveData)
    }

    fun requestOneBuyResult(): LiveData<HttpResult<*>> = oneBuyLiveData

    //一分购
    fun requestDYActivity(context: Context?, page: String) {
        // Posts to one_fen_buy with only the page; its result goes into its own holder, separate
        // from one_buy.
        post(context, "one_fen_buy", hashMapOf("page" to page), DouYinCommodityListBean::class.java, false, dyActivityLiveData)
    }

    fun requestDYActivityResult(): LiveData<HttpResult<*>> = dyActivityLiveData

    //直播列表
    fun requestLiveList(context: Context?, page: String) {
        // Only the page is sent; each item decodes into DouYinLiveListBean.
        post(context, "live_list", hashMapOf("page" to page), DouYinLiveListBean::class.java, false, liveListLiveData)
    }

    fun requestLiveListResult(): LiveData<HttpResult<*>> = liveListLiveData

    //直播间转链：跳转链接和口令
    fun requestLiveLink(context: Context?, authorOpenId: String, buyinId: String) {
        val map = hashMapOf("author_openid" to authorOpenId, "buyin_id" to buyinId)
        // Decodes into the same bean as goods_link but posts to its own LiveData, so a live-room
        // link never triggers the goods exchange observer.
        post(context, "live_link", map, DouYinExchangeBean::class.java, true, liveLinkLiveData)
    }

    fun requestLiveLinkResult(): LiveData<HttpResult<*>> = liveLinkLiveData

    //直播间商品列表
    fun requestLiveCommodityList(context: Context?, buyinId: String, page: String) {
        val map = hashMapOf("buyin_id" to buyinId, "page" to page)
        // Items decode into DouYinLiveRoomCommodityListBean, not the shared goods bean, so readers
        // use its four fields.
        post(context, "live_goods", map, DouYinLiveRoomCommodityListBean::class.java, false, liveCommodityListLiveData)
    }

    fun requestLiveCommodityListResult(): LiveData<HttpResult<*>> = liveCommodityListLiveData
}
