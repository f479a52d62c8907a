/*
 * Observes the result of a pay-order request for the phone-bill recharge fragment and hands a
 * successful payload to OnLinePayHelper, then reacts to the payment callback according to the pay
 * type. A null result or an errcode other than 200 only shows its errmsg as a toast. After a
 * payment, the host activity is finished only when the fragment's getShowBack equals "show", and
 * then only for the result codes checked for that pay type.
 */
package com.lanrovik.fragment

import androidx.lifecycle.Observer

import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

class NewPhoneBillRechargeRootFragmentInitViewModelClosure2(private val phoneBillRecharge: NewPhoneBillRechargeRootFragment) : Observer<HttpResult<*>> {
    override fun onChanged(httpResult: HttpResult<*>?) {
        if (httpResult != null &&
                httpResult.errcode == 200) {
            // With errcode 200 but null data nothing happens at all: no toast and no payment.
            if (httpResult.data != null) {
                // data is cast without a check, so a payload of another type throws
                // ClassCastException here; the callback's third argument is ignored.
                OnLinePayHelper.setPayData(phoneBillRecharge.mBaseActivity(), httpResult.data as CommonPayBean, httpResult.text) { payType: String, what: Int, _: String ->
                    if (payType == OnLinePayHelper.aliPayString) {//支付宝
                        when {
                            // Only result code 9000 closes the page for this pay type; any other
                            // code leaves it open with no message.
                            what == 9000 && "show" == phoneBillRecharge.getShowBack -> phoneBillRecharge.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.weChatString) {//微信支付
                        when {
                            what == 0 && "show" == phoneBillRecharge.getShowBack -> phoneBillRecharge.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.weChatMiniProgramString) {//微信小程序支付，不做跳转
                    } else if (payType == OnLinePayHelper.noneString) {//余额支付

                        //余额支付成功
                        ToastHelper.shortToast(phoneBillRecharge.mBaseActivity(), httpResult.errmsg)
                        // Balance payment closes the page whenever getShowBack is "show", with no
                        // result code check, right after toasting the response's errmsg.
                        when {
                            "show" == phoneBillRecharge.getShowBack -> phoneBillRecharge.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.unionPayString
                            || payType == OnLinePayHelper.umsAliPayString
                            || payType == OnLinePayHelper.umsWeChatPayString
                            || payType == OnLinePayHelper.umsUnionPayString) {//银联支付，不做跳转
                    } else {//其它支付方式提示信息
                        ToastHelper.shortToast(phoneBillRecharge.mBaseActivity(), httpResult.errmsg)
                    }
                }
            }
        } else {//友好提示
            // httpResult may be null on this branch, so errmsg is read with a safe call and a null
            // text can reach the toast.
            ToastHelper.shortToast(phoneBillRecharge.mBaseActivity(), httpResult?.errmsg)
        }
    }


}
