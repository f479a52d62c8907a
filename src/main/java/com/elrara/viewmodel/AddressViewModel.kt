/*
 * Fetches the saved address list and publishes every answer, failures included, through one
 * LiveData that AddressListRootFragment observes. Because LiveData keeps the latest value, the
 * observer may be attached before or after the request.
 */
package com.elrara.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.elrara.bean.AddressListBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.StringHelper

/**
 * 收货地址（api/user）
 */
class AddressViewModel(application: Application) : AndroidViewModel(application) {

    private val addressListLiveData = MediatorLiveData<HttpResult<*>>()

    //收货地址列表
    fun requestAddressList(context: Context?) {
        val map = HashMap<String, String>()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/user/addresslist", map, AddressListBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // postValue can be called from any thread. The empty map means only HttpHelper's
                // own fields are sent.
                addressListLiveData.postValue(model as HttpResult<*>)
            }
        })
    }

    fun requestAddressListResult(): LiveData<HttpResult<*>> = addressListLiveData
}
