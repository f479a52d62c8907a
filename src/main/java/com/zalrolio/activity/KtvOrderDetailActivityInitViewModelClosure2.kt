/*
 * Observes the pay-order result for KtvOrderDetailActivity and starts payment through
 * OnLinePayHelper.setPayData, delegating the outcome to
 * KtvOrderDetailActivityInitViewModelClosure2x1. A null result or a non-200 code toasts errmsg.
 */
package com.zalrolio.activity

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class KtvOrderDetailActivityInitViewModelClosure2(internal val activity: KtvOrderDetailActivity) : Observer<HttpResult<*>> {

    override fun onChanged(t: HttpResult<*>?) {
        // A 200 code with null data does nothing: no payment and no toast.
        if (t != null && t.errcode == 200) {
            if (t.data != null) {
                val payBean = t.data as CommonPayBean
                // Built once per response, capturing this observer and the result for the callback
                // below.
                val payCallback = KtvOrderDetailActivityInitViewModelClosure2x1(this@KtvOrderDetailActivityInitViewModelClosure2, t)
                // The third argument of setPayData keeps its default value
                OnLinePayHelper.setPayData(activity.mBaseActivity() as Activity, payBean) { payType: String, requestCode: Int, data: String ->
                    payCallback(payType, requestCode, data)
                }
            }
        } else
            ToastHelper.shortToast(activity.mBaseActivity() as Context, t?.errmsg)
    }
}
