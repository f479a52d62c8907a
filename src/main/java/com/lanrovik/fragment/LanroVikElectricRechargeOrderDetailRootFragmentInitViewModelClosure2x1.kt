/*
 * Decides what happens after a payment attempt ends, based on the pay type string it receives. It
 * keeps the fragment taken from the closure and the HttpResult given at construction. The
 * fragment's back mode decides whether the host activity is finished, and the stored result's
 * errmsg supplies the toast text.
 */
package com.lanrovik.fragment

import com.http.HttpResult
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class LanroVikElectricRechargeOrderDetailRootFragmentInitViewModelClosure2x1: ((String, Int, String) -> Unit) {

    private val fragment: LanroVikElectricRechargeOrderDetailRootFragment
    private val httpResult: HttpResult<*>

    constructor(closure: LanroVikElectricRechargeOrderDetailRootFragmentInitViewModelClosure2, httpResult: HttpResult<*>) : super() {
        this.fragment = closure.fragment
        this.httpResult = httpResult
    }

    /**
     * Alipay counts as done only at code 9000 and WeChat only at code 0. Either one closes the
     * activity only in show mode, and any other code leaves the page open without a message.
     */
    override fun invoke(payType: String, code: Int, msg: String) {
        if (payType == OnLinePayHelper.aliPayString) {

            if (code == 9000 && "show" == fragment.getShowBack) {
                fragment.mBaseActivity().finish()
            }
        } else if (payType == OnLinePayHelper.weChatString) {

            if (code == 0 && "show" == fragment.getShowBack) {
                fragment.mBaseActivity().finish()
            }
        } else if (payType == OnLinePayHelper.weChatMiniProgramString) {
            // no action for this pay type
        } else if (payType == OnLinePayHelper.noneString) {
            // For the no-payment type, the stored message is always shown, and the activity is
            // then finished in show mode.
            ToastHelper.shortToast(fragment.mBaseActivity(), httpResult.errmsg)

            if ("show" == fragment.getShowBack) {
                fragment.mBaseActivity().finish()
            }
        } else if (payType == OnLinePayHelper.unionPayString) {
            // no action for this pay type
        } else if (payType == OnLinePayHelper.umsAliPayString) {
            // no action for this pay type
        } else if (payType == OnLinePayHelper.umsWeChatPayString) {
            // no action for this pay type
        } else if (payType == OnLinePayHelper.umsUnionPayString) {
            // no action for this pay type
        } else {
            // A pay type that matches none of the branches above shows the stored message but
            // never finishes the activity.
            ToastHelper.shortToast(fragment.mBaseActivity(), httpResult.errmsg)
        }
    }
}
