/*
 * Handles the response of a payment-order request. A non-200 errcode shows errmsg in a toast. A
 * 200 with non-null data casts data to CommonPayBean and passes it to OnLinePayHelper.setPayData,
 * whose callback reports the pay type and result code. For several pay types the host activity is
 * then finished, but only when the fragment's getShowBack is exactly "show".
 */
package com.belnelio.fragment

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class ChatGptChatMemberRootFragmentInitViewModelClosure4(
    val fragment: ChatGptChatMemberRootFragment
): Observer<HttpResult<*>> {

    override fun onChanged(result: HttpResult<*>?) {
        // A null result also takes this branch, because null != 200, and the toast then gets a
        // null errmsg.
        if (result?.errcode != 200) {
            ToastHelper.shortToast(fragment.mBaseActivity(), result?.errmsg)
        } else {
            if (result.data != null) {
                val dataBean: CommonPayBean = result.data as CommonPayBean
                //支付
                OnLinePayHelper.setPayData(fragment.mBaseActivity(), dataBean) { payType, resultCode, _ ->
                    if (payType == OnLinePayHelper.aliPayString) {//支付宝
                        // For Alipay only resultCode 9000 may close the screen; any other code
                        // leaves it open.
                        if (resultCode == 9000) {
                            if ("show" == fragment.getShowBack) {
                                fragment.mBaseActivity().finish()
                            }
                        }
                    } else if (payType == OnLinePayHelper.weChatString) {//微信
                        // For WeChat the closing result code is 0 instead.
                        if (resultCode == 0) {
                            if("show" == fragment.getShowBack) {
                                fragment.mBaseActivity().finish()
                            }
                        }
                    } else if (payType == OnLinePayHelper.weChatMiniProgramString) {//微信小程序
                    } else if (payType == OnLinePayHelper.noneString) {
                        // The none type toasts the original response's errmsg and then may close
                        // the screen whatever resultCode is.
                        ToastHelper.shortToast(fragment.mBaseActivity(), result.errmsg)
                        if ("show" == fragment.getShowBack) {
                            fragment.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.unionPayString) {

                        // Union pay closes in show mode without looking at resultCode.
                        if("show" == fragment.getShowBack) {
                            fragment.mBaseActivity().finish()
                        }
                    } else if (payType == OnLinePayHelper.umsAliPayString) {

                    } else if (payType == OnLinePayHelper.umsWeChatPayString) {

                    } else if (payType == OnLinePayHelper.umsUnionPayString) {

                    } else {
                        // Pay types not matched above only toast the response's errmsg.
                        ToastHelper.shortToast(fragment.mBaseActivity(), result.errmsg)
                    }
                }
            }
        }
    }

}
