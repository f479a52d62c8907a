/*
 * Sends the video requests and hands each answer to the screens through LiveData. Every request
 * method goes through post. post joins StringHelper.getHomeUrl and the action, posts the form and
 * parses the answer into the given bean class. Each endpoint owns one LiveData, exposed read-only
 * by its ...Result() getter. Repeated calls of one request, such as two pages of a list, all land
 * in that one LiveData in the order the answers arrive.
 */
package com.video.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.utils.StringHelper
import com.video.bean.VideoCategoryBean
import com.video.bean.VideoDetailBean
import com.video.bean.VideoListBean
import com.video.bean.VideoOrderListBean

/**
 * The video requests (api/video): categories, video lists, a video's detail, buying it and the
 * bought videos. Each request has a ...Result() getter with its LiveData; observe it before
 * calling the request.
 */
class VideoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * There is one MediatorLiveData per endpoint and no request shares another's, so an observer
     * of one never receives another's answer.
     */
    private val categoryLiveData = MediatorLiveData<HttpResult<*>>()
    private val allCategoryLiveData = MediatorLiveData<HttpResult<*>>()
    private val listsLiveData = MediatorLiveData<HttpResult<*>>()
    private val detailLiveData = MediatorLiveData<HttpResult<*>>()
    private val payLiveData = MediatorLiveData<HttpResult<*>>()
    private val orderListLiveData = MediatorLiveData<HttpResult<*>>()

    /**
     * The parameter is MutableLiveData<in HttpResult<Any?>>, so the fields typed HttpResult<*> can
     * be passed. postValue lets the answer arrive on any thread and reach observers on the main
     * thread; if two answers come before that runs, only the later one is seen.
     */
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MutableLiveData<in HttpResult<Any?>>) {
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                @Suppress("UNCHECKED_CAST")
                liveData.postValue(model as HttpResult<Any?>)
            }
        })
    }

    //视频分类，pid 为上级分类（空为顶级）
    fun requestCategory(context: Context?, pid: String = "") {
        // pid defaults to an empty string, which is still sent as a form field.
        post(context, "api/video/category", hashMapOf("pid" to pid), VideoCategoryBean::class.java, categoryLiveData)
    }

    fun requestCategoryResult(): LiveData<HttpResult<*>> = categoryLiveData

    //全部分类（带子分类）
    fun requestAllCategory(context: Context?) {
        post(context, "api/video/allcategory", HashMap(), VideoCategoryBean::class.java, allCategoryLiveData)
    }

    fun requestAllCategoryResult(): LiveData<HttpResult<*>> = allCategoryLiveData

    //分类下的视频列表
    fun requestLists(context: Context?, cid: String, page: String) {
        post(context, "api/video/lists", hashMapOf("cid" to cid, "page" to page), VideoListBean::class.java, listsLiveData)
    }

    fun requestListsResult(): LiveData<HttpResult<*>> = listsLiveData

    //视频详情
    fun requestDetail(context: Context?, id: String) {
        post(context, "api/video/detail", hashMapOf("id" to id), VideoDetailBean::class.java, detailLiveData)
    }

    fun requestDetailResult(): LiveData<HttpResult<*>> = detailLiveData

    //购买视频
    fun requestPay(context: Context?, id: String, payType: String, deductionType: String) {
        val map = hashMapOf("id" to id, "pay_type" to payType, "deduction_type" to deductionType)
        // The answer is parsed as CommonPayBean, the same pay bean that UserViewModel's
        // requestLifePay uses.
        post(context, "api/video/pay", map, CommonPayBean::class.java, payLiveData)
    }

    fun requestPayResult(): LiveData<HttpResult<*>> = payLiveData

    //已购视频
    fun requestOrderList(context: Context?, page: String) {
        post(context, "api/video/orderlist", hashMapOf("page" to page), VideoOrderListBean::class.java, orderListLiveData)
    }

    fun requestOrderListResult(): LiveData<HttpResult<*>> = orderListLiveData
}
