/*
 * Sends one POST per call to the home URL plus "api/" plus the action, with an empty parameter
 * map, and decodes the items into PrivilegeListBean. The whole HttpResult is handed to the screen
 * through a single LiveData.
 */
package com.briletra.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.briletra.bean.PrivilegeListBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * The list a privilege screen shows (特权中心, 开通特权, 充值中心, 会员): each screen has its own
 * ViewModel and asks its own path (api/[action]); observe [requestListResult] before the request.
 */
class PrivilegeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds only the latest result; a later request replaces it.
     */
    private val listLiveData = MediatorLiveData<HttpResult<*>>()

    fun requestList(context: Context?, action: String, showProgressDialog: Boolean = false) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        // For example, action "privilege/member" posts to the home URL followed by
        // "api/privilege/member".
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/" + action, HashMap<String, String>(), PrivilegeListBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // The dialog is closed only when this same flag opened it, so the two calls stay
                // paired.
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue lets the callback publish from any thread. Observers get the value on
                // the main thread, and of two quick posts only the last may arrive.
                listLiveData.postValue(result)
            }
        })
    }

    fun requestListResult(): LiveData<HttpResult<*>> = listLiveData
}
