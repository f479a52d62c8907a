/*
 * Posts an empty map to the contacts endpoint under the stored home URL. The answer goes into one
 * LiveData that the contacts fragment observes. No progress dialog shows. A null model fails the
 * cast to non-null HttpResult, so observers never receive null.
 */
package com.rongclound.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.rongclound.bean.RongCloundContactsBean
import com.utils.StringHelper

/** The IM screens' calls to the app's server (api/im). */
class RongCloundViewModel(application: Application) : AndroidViewModel(application) {

    private val contactsLiveData = MediatorLiveData<HttpResult<*>>()

    //IM联系人
    fun requestContacts(context: Context?) {
        val map = HashMap<String, String>()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/im/contacts", map, RongCloundContactsBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                contactsLiveData.postValue(model as HttpResult<*>)
            }
        })
    }

    fun requestContactsResult(): LiveData<HttpResult<*>> = contactsLiveData
}
