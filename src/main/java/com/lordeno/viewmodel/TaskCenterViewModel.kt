/*
 * All four requests go through post. It builds the URL from the home URL, api/taskcenter/ and the
 * action, names the bean HttpHelper should parse, and sends the answer to that request's own
 * LiveData. Pages and task ids are passed as text inside immutable maps.
 */
package com.lordeno.viewmodel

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
import com.lordeno.bean.TaskCenterHomeBean
import com.lordeno.bean.TaskCenterTaskDataBean
import com.lordeno.bean.TaskCenterTaskLogsDataBean
import com.utils.StringHelper

/**
 * 任务中心 (api/taskcenter): the tasks, the task records, the explanation and the report of a
 * finished task. Each request has a ...Result() getter with its LiveData; observe it before the
 * request so no result is missed.
 */
class TaskCenterViewModel(application: Application) : AndroidViewModel(application) {

    private val taskLiveData = MediatorLiveData<HttpResult<*>>()
    private val logsLiveData = MediatorLiveData<HttpResult<*>>()
    private val homeLiveData = MediatorLiveData<HttpResult<*>>()
    private val finishLiveData = MediatorLiveData<HttpResult<*>>()

    /** Posts the form to api/taskcenter/[action]; the answer goes to [liveData]. */
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>, liveData: MediatorLiveData<HttpResult<*>>) {
        // For example, action "logs" posts to the home URL plus api/taskcenter/logs and asks for a
        // TaskCenterTaskLogsDataBean.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/taskcenter/" + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // postValue delivers the answer on the main thread and keeps only the latest
                // value, so quick successive page requests may reach observers as just the last
                // answer.
                liveData.postValue(model as HttpResult<*>)
            }
        })
    }

    //当前任务
    fun requestTask(context: Context?, page: String) =
        post(context, "task", mapOf("page" to page), TaskCenterTaskDataBean::class.java, taskLiveData)

    /**
     * Each getter returns the same LiveData on every call, so observing twice adds two observers
     * to one stream.
     */
    fun requestTaskResult(): LiveData<HttpResult<*>> = taskLiveData

    //任务记录
    fun requestLogs(context: Context?, page: String) =
        post(context, "logs", mapOf("page" to page), TaskCenterTaskLogsDataBean::class.java, logsLiveData)

    fun requestLogsResult(): LiveData<HttpResult<*>> = logsLiveData

    //任务说明
    fun requestHome(context: Context?) = post(context, "home", mapOf(), TaskCenterHomeBean::class.java, homeLiveData)

    fun requestHomeResult(): LiveData<HttpResult<*>> = homeLiveData

    //完成任务
    fun requestFinish(context: Context?, taskId: String) =
        post(context, "finish", mapOf("task_id" to taskId), CommonEmptyBean::class.java, finishLiveData)

    fun requestFinishResult(): LiveData<HttpResult<*>> = finishLiveData
}
