/*
 * Every request follows one path. It builds a parameter map and POSTs it to the home URL plus its
 * endpoint, naming the bean class the items decode into. The callback casts the model to
 * HttpResult and posts it to that request's own MediatorLiveData. Only requestSend shows a
 * progress dialog, and it closes the dialog in the same callback. Each LiveData keeps just the
 * latest result, so repeating a request replaces what observers saw, and results are never merged.
 */
package com.daldavel.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.LayoutBean
import com.base.bean.SendBean
import com.daldavel.bean.ConfigBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.main.bean.BottomTabBean
import com.main.bean.VersionBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * The app-wide requests: the config, the bottom tabs, the version and the pop message the start
 * asks for (api/app), and the SMS code (api/sms/send). Each request has a ...Result() getter with
 * its LiveData; observe it before calling the request.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One holder per request keeps results from different calls apart. Only the version holder
     * carries a type argument, so observers read VersionBean from it without a cast.
     */
    private val configLiveData = MediatorLiveData<HttpResult<*>>()
    private val bottomTabLiveData = MediatorLiveData<HttpResult<*>>()
    private val versionLiveData = MediatorLiveData<HttpResult<VersionBean>>()
    private val popMsgLiveData = MediatorLiveData<HttpResult<*>>()
    private val sendLiveData = MediatorLiveData<HttpResult<*>>()

    //应用配置
    fun requestConfig(context: Context?) {
        // Sent with an empty map; the items decode into ConfigBean.
        val map = HashMap<String, String>()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/app/config", map, ConfigBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // postValue lets the callback run on any thread; observers receive the value on
                // the main thread.
                configLiveData.postValue(model as HttpResult<*>)
            }
        })
    }

    fun requestConfigResult(): LiveData<HttpResult<*>> = configLiveData

    //底部Tab
    fun requestBottomTab(context: Context?) {
        val map = HashMap<String, String>()
        // Sent with an empty map; the items decode into BottomTabBean.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/app/bottomtab", map, BottomTabBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                bottomTabLiveData.postValue(model as HttpResult<*>)
            }
        })
    }

    fun requestBottomTabResult(): LiveData<HttpResult<*>> = bottomTabLiveData

    //版本信息,versionCode为已安装的版本号
    fun requestVersion(context: Context?, versionCode: String) {
        val map = HashMap<String, String>()
        // The only parameter, sent as given: an installed version code 12 goes out as
        // version_code=12.
        map["version_code"] = versionCode
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/app/version", map, VersionBean::class.java, object :
            INetListenner<IBaseModel?> {
            // Erasure means the cast to HttpResult<VersionBean> cannot be checked at run time, so
            // it is suppressed; the stored value is whatever object the callback delivers.
            @Suppress("UNCHECKED_CAST")
            override fun onResult(model: IBaseModel?) {
                versionLiveData.postValue(model as HttpResult<VersionBean>)
            }
        })
    }

    fun requestVersionResult(): LiveData<HttpResult<VersionBean>> = versionLiveData

    //APP消息弹窗
    fun requestPopMsg(context: Context?) {
        val map = HashMap<String, String>()
        // Sent with an empty map; the items decode into LayoutBean.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/app/popmsg", map, LayoutBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                popMsgLiveData.postValue(model as HttpResult<*>)
            }
        })
    }

    fun requestPopMsgResult(): LiveData<HttpResult<*>> = popMsgLiveData

    //发送短信验证码,event为验证码用途
    fun requestSend(context: Context?, mobile: String, event: String, showProgressDialog: Boolean = true) {
        // showProgressDialog defaults to true here, while every other request in this class shows
        // no dialog.
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        // event is sent unchanged next to the mobile number and names what the code is for.
        map["event"] = event
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/sms/send", map, SendBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // Closed only when this call opened it, and before the result is posted.
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                sendLiveData.postValue(result)
            }
        })
    }

    fun requestSendResult(): LiveData<HttpResult<*>> = sendLiveData
}
