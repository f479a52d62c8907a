/*
 * Observes the result of a payment order request and hands successful pay data to OnLinePayHelper.
 * On errcode 200 with non-null data, data is cast to CommonPayBean and passed along with
 * result.text. The callback closes the host activity when getShowBack is "show" and the payment
 * reports success: 9000 for Alipay, 0 for WeChat. For the none type it closes after showing
 * errmsg. Every other result shows errmsg as a toast.
 */
package com.lanrovik.fragment

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class ElectricRechargeRootFragmentInitViewModelClosure2(private val fragment: ElectricRechargeRootFragment) : Observer<HttpResult<*>?> {
    override fun onChanged(result: HttpResult<*>?) {
        if (result != null && result.errcode == 200) {
            if (result.data != null) {
                // The as cast throws ClassCastException if data is any type other than
                // CommonPayBean.
                OnLinePayHelper.setPayData(fragment.mBaseActivity(), result.data as CommonPayBean, result.text) { payType, errCode, _ ->
                    if (payType == OnLinePayHelper.aliPayString) {
                        if (errCode == 9000 && "show" == fragment.getShowBack) {
                            fragment.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.weChatString) {
                        if (errCode == 0 && "show" == fragment.getShowBack) {
                            fragment.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.weChatMiniProgramString) {

                    } else if (payType == OnLinePayHelper.noneString) {
                        // For the none type the server message is shown and the screen may close
                        // without any error code being checked.
                        ToastHelper.shortToast(fragment.mBaseActivity(), result.errmsg)
                        if ("show" == fragment.getShowBack) {
                            fragment.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.unionPayString) {

                    } else if (payType == OnLinePayHelper.umsAliPayString) {

                    } else if (payType == OnLinePayHelper.umsWeChatPayString) {

                    } else if (payType == OnLinePayHelper.umsUnionPayString) {

                    } else {
                        // Unlisted pay types only show the message and keep the screen open.
                        ToastHelper.shortToast(fragment.mBaseActivity(), result.errmsg)
                    }
                }
            }
        } else {
            // A null result also reaches this branch, passing a null message.
            ToastHelper.shortToast(fragment.mBaseActivity(), result?.errmsg)
        }
    }
}
