/*
 * Holds the area-list request shared by several screens. requestGetAreaList posts aid to
 * api/common/getarealist under the user's home URL and publishes the answer, paired with that aid,
 * to one LiveData that observers read through requestGetAreaListResult.
 */
package com.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.elrara.bean.GetAreaListBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.StringHelper

/**
 * Requests shared by several screens (api/common).
 */
class CommonViewModel(application: Application) : AndroidViewModel(application) {

    private val getAreaListLiveData = MediatorLiveData<Pair<String, HttpResult<*>>>()

    //省市区列表,aid为上一级的ID,空为省份; 结果带回所问的aid
    fun requestGetAreaList(context: Context?, aid: String) {
        val map = HashMap<String, String>()
        map["aid"] = aid
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/common/getarealist", map, GetAreaListBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // postValue can be called from any thread. The aid in the pair tells an observer
                // which parent a list belongs to when several levels are requested in turn.
                getAreaListLiveData.postValue(aid to model as HttpResult<*>)
            }
        })
    }

    fun requestGetAreaListResult(): LiveData<Pair<String, HttpResult<*>>> = getAreaListLiveData
}
