/*
 * Sends the api/task requests. post puts the home URL and api/task/ before every action, parses
 * the answer into the given bean and posts it to that request's LiveData. Each getter exposes its
 * LiveData read-only, and repeated calls of one request land in the same LiveData in arrival
 * order.
 */
package com.viewmodel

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
import com.task.bean.TaskBean
import com.task.bean.TaskConfigBean
import com.utils.StringHelper

/**
 * 任务 (api/task): the ad and video settings, the task list and the report of a task done. Each
 * request has a ...Result() getter with its LiveData; observe it before the request so no result
 * is missed.
 */
class TaskViewModel(application: Application) : AndroidViewModel(application) {

    private val configLiveData = MediatorLiveData<HttpResult<*>>()
    private val taskLiveData = MediatorLiveData<HttpResult<*>>()
    private val scTaskLiveData = MediatorLiveData<HttpResult<*>>()
    private val cjRecLiveData = MediatorLiveData<HttpResult<*>>()

    /** Posts the form to api/task/[action]; the answer goes to [liveData]. */
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MediatorLiveData<HttpResult<*>>) {
        // Unlike the other view models' post, this one adds the api/task/ prefix itself, so
        // callers pass only the last part of the path.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/task/" + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // postValue delivers the answer on the main thread whichever thread calls back; of
                // two quick answers only the later is seen.
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //基本配置
    fun requestConfig(context: Context?) = post(context, "config", mapOf(), TaskConfigBean::class.java, configLiveData)

    fun requestConfigResult(): LiveData<HttpResult<*>> = configLiveData

    //任务列表
    fun requestTask(context: Context?) = post(context, "list", mapOf(), TaskBean::class.java, taskLiveData)

    fun requestTaskResult(): LiveData<HttpResult<*>> = taskLiveData

    //完成任务 (type: cj 抽奖)
    fun requestScTask(context: Context?, type: String) =
        post(context, "sctask", mapOf("type" to type), CommonEmptyBean::class.java, scTaskLiveData)

    fun requestScTaskResult(): LiveData<HttpResult<*>> = scTaskLiveData

    //抽奖记录
    fun requestCjRecResult(): LiveData<HttpResult<*>> = cjRecLiveData
}
