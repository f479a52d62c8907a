/*
 * Handles the reply to the order-payment request. The progress dialog is closed first. On success,
 * the returned CommonPayBean goes to OnLinePayHelper to start payment; otherwise the server's
 * errmsg is shown as a toast. The callback given to setPayData receives the pay type and result
 * code, and for some outcomes it finishes the host activity, but only when fragment.showBack
 * equals "show".
 */
package com.draderia.fragment

import android.app.Activity
import android.content.Context

import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

/**
 * 类描述：
 * 处理下单支付接口的返回，成功时调起在线支付，并根据支付结果关闭页面或提示错误信息
 */
internal class StorePayRootFragmentRequestOnPayClosure(private val fragment: StorePayRootFragment) : INetListenner<IBaseModel> {


    override fun onResult(model: IBaseModel) {
        val result = model as HttpResult<*>
        val bean: CommonPayBean
        // The dialog is dismissed before branching, so it closes on both the success and the
        // failure path.
        ProgressDialogHelper.cancelProgressDialog()
        if (result.errcode == 200 && result.data != null) {
            // Only a 200 errcode with data reaches this cast; a 200 without data shows its
            // message below, like any failure.
            bean = result.data as CommonPayBean
            OnLinePayHelper.setPayData(fragment.mBaseActivity() as Activity, bean, result.text) { payType, code, data ->
                when (payType) {
                    OnLinePayHelper.aliPayString -> {
                        when (code) {
                            // Only code 9000 closes the page; any other Alipay code does nothing
                            // and shows no toast.
                            9000 -> if (fragment.showBack == "show") {
                                fragment.mBaseActivity().finish()
                            }
                        }
                    }
                    OnLinePayHelper.weChatString -> {
                        when (code) {
                            // Only code 0 closes the page; other WeChat codes are silently
                            // ignored.
                            0 -> if (fragment.showBack == "show") {
                                fragment.mBaseActivity().finish()
                            }
                        }
                    }
                    OnLinePayHelper.weChatMiniProgramString -> {}
                    // This type toasts the order response's errmsg, then closes the page under the
                    // same showBack check.
                    OnLinePayHelper.noneString -> {
                        ToastHelper.shortToast(fragment.mBaseActivity() as Context, result.errmsg)
                        if (fragment.showBack == "show") {
                            fragment.mBaseActivity().finish()
                        }
                    }

                    // Like the mini-program type, these pay types take no action here.
                    OnLinePayHelper.unionPayString -> {}
                    OnLinePayHelper.umsAliPayString -> {}
                    OnLinePayHelper.umsWeChatPayString -> {}
                    OnLinePayHelper.umsUnionPayString -> {}
                    else -> {
                        // Any other pay type only shows the order response's errmsg and leaves the
                        // page open.
                        ToastHelper.shortToast(fragment.mBaseActivity() as Context, result.errmsg)
                    }
                }
            }
        } else {
            ToastHelper.shortToast(fragment.mBaseActivity() as Context, result.errmsg)
        }
    }
}
