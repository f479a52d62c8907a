/*
 * Callback run when an online payment attempt ends; it receives the payment type, a return code
 * and an error message. It is built with the pay-result observer and the server response. Alipay
 * code 9000 and WeChat code 0 close the detail screen when its showBack is "show". noneString,
 * meaning no payment is needed, toasts the response's errmsg and closes the screen the same way.
 * Unlisted types only toast errmsg, and the other listed channels do nothing.
 */
package com.zalrolio.activity

import com.http.HttpResult
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class KtvOrderDetailActivityInitViewModelClosure2x1(private val observer: KtvOrderDetailActivityInitViewModelClosure2, private val httpResult: HttpResult<*>) : (String, Int, String) -> Unit
{
    override fun invoke(type: String, returnCode: Int, errorMsg: String) {
        when(type){
            OnLinePayHelper.aliPayString -> {
                if ( returnCode == 9000 && "show" == observer.activity.getShowBack) {
                    observer.activity.mBaseActivity().finish()
                }
            }
            OnLinePayHelper.weChatString -> {
                if (0 == returnCode && "show" == observer.activity.getShowBack) {
                    observer.activity.mBaseActivity().finish()
                }
            }
            OnLinePayHelper.weChatMiniProgramString -> {

            }
            OnLinePayHelper.noneString -> {//无需支付
                ToastHelper.shortToast(observer.activity.mBaseActivity(), httpResult.errmsg)
                if ("show" == observer.activity.getShowBack) {
                    observer.activity.mBaseActivity().finish()
                }
            }
            OnLinePayHelper.unionPayString -> {

            }
            OnLinePayHelper.umsAliPayString -> {//支付宝

            }
            OnLinePayHelper.umsWeChatPayString -> {//微信

            }
            OnLinePayHelper.umsUnionPayString -> {//银联

            }
            else -> ToastHelper.shortToast(observer.activity.mBaseActivity(), httpResult.errmsg)
        }
    }
}
