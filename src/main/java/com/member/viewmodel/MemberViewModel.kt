/*
 * requestMemberLevelList posts an empty form to api/user/levellist and names MemberLevelBean for
 * parsing. The answer becomes the value of memberLevelListLiveData, read through
 * requestMemberLevelListResult.
 */
package com.member.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.member.bean.MemberLevelBean
import com.utils.StringHelper

/**
 * 会员中心（api/user）
 */
class MemberViewModel(application: Application) : AndroidViewModel(application) {

    private val memberLevelListLiveData = MediatorLiveData<HttpResult<*>>()

    //会员等级列表
    fun requestMemberLevelList(context: Context?) {
        val map = HashMap<String, String>()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/user/levellist", map, MemberLevelBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // postValue moves the answer to the main thread, and the LiveData keeps the last
                // answer for observers that attach later.
                memberLevelListLiveData.postValue(model as HttpResult<*>)
            }
        })
    }

    fun requestMemberLevelListResult(): LiveData<HttpResult<*>> = memberLevelListLiveData
}
