/*
 * Observes a pay-order response for LifeRechargeRootFragment and passes a successful payload to
 * OnLinePayHelper.setPayData. Failures toast the server message. The payment callback closes the
 * host activity when the fragment's getShowBack is "show" and the result is Alipay code 9000,
 * WeChat code 0 or the none type. Several other pay types are ignored, and an unrecognized type
 * toasts the original message.
 */
package com.beltara.fragment

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class LifeRechargeRootFragmentInitViewModelClosure3(private val fragment: LifeRechargeRootFragment) : Observer<HttpResult<*>> {

    override fun onChanged(t: HttpResult<*>?) {
        // A null result also lands here: t?.errcode is null, which is not 200, so the toast gets a
        // null message.
        if (t?.errcode != 200 || t.data == null) {
            ToastHelper.shortToast(fragment.mBaseActivity() as Context, t?.errmsg)
        } else {
            val commonPayBean: CommonPayBean = t.data as CommonPayBean
            // The callback's third parameter is ignored.
            OnLinePayHelper.setPayData(fragment.mBaseActivity() as Activity, commonPayBean) { payType: String, resultCode: Int, _: String ->
                if (payType == OnLinePayHelper.aliPayString) {
                    if (resultCode == 9000) {
                        if ("show" == fragment.getShowBack)
                            fragment.mBaseActivity().finish()
                    }
                } else if (payType == OnLinePayHelper.weChatString) {
                    if (resultCode == 0) {
                        if ("show" == fragment.getShowBack)
                            fragment.mBaseActivity().finish()
                    }
                } else if (payType == OnLinePayHelper.weChatMiniProgramString) {
                } else if (payType == OnLinePayHelper.noneString) {
                    // For the none type, the original response message is shown before the
                    // activity closes.
                    ToastHelper.shortToast(fragment.mBaseActivity() as Context, t.errmsg)
                    if ("show" == fragment.getShowBack)
                        fragment.mBaseActivity().finish()
                } else if (payType == OnLinePayHelper.unionPayString) {
                } else if (payType == OnLinePayHelper.umsAliPayString) {
                } else if (payType == OnLinePayHelper.umsWeChatPayString) {
                } else if (payType == OnLinePayHelper.umsUnionPayString) {
                } else {
                    // Types not matched above only show a toast and leave the screen open.
                    ToastHelper.shortToast(fragment.mBaseActivity() as Context, t.errmsg)
                }
            }
        }
    }
}
