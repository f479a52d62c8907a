/*
 * Reacts to the order's pay-data response. A 200 result with data is cast to CommonPayBean and
 * passed, with the result's text, to OnLinePayHelper.setPayData, whose callback reports the
 * payment channel and a result code. Alipay code 9000, WeChat code 0 and the none channel close
 * the host activity only when the fragment's getShowBack equals "show".
 */
package com.lanrovik.fragment

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class LanroVikPhoneBillRechargeOrderDetailRootFragmentInitViewModelClosure2(
    private val fragment: LanroVikPhoneBillRechargeOrderDetailRootFragment
) : Observer<HttpResult<*>?> {
    override fun onChanged(t: HttpResult<*>?) {
        // A null result fails this check and gets a toast with a null message; a 200 result with
        // null data does nothing.
        if (t?.errcode == 200) {
            if (t.data != null) {
                val data = t.data as CommonPayBean
                OnLinePayHelper.setPayData(
                    fragment.mBaseActivity(), data, t.text
                ) { payType: String, code: Int, _: String ->
                    when (payType) {
                        // Any Alipay code other than 9000 leaves the activity open without a
                        // toast.
                        OnLinePayHelper.aliPayString -> if (code == 9000) {
                            if ("show" == fragment.getShowBack)
                                fragment.mBaseActivity().finish()
                        }
                        OnLinePayHelper.weChatString -> if (code == 0) {
                            if ("show" == fragment.getShowBack)
                                fragment.mBaseActivity().finish()
                        }
                        OnLinePayHelper.weChatMiniProgramString -> {}
                        OnLinePayHelper.noneString -> {
                            // The toast shows the HTTP result's errmsg; the callback's own message
                            // argument is ignored.
                            ToastHelper.shortToast(fragment.mBaseActivity(), t.errmsg)
                            if ("show" == fragment.getShowBack)
                                fragment.mBaseActivity().finish()
                        }
                        OnLinePayHelper.unionPayString, OnLinePayHelper.umsAliPayString,
                        OnLinePayHelper.umsWeChatPayString,
                        OnLinePayHelper.umsUnionPayString -> {}
                        else -> ToastHelper.shortToast(fragment.mBaseActivity(), t.errmsg)
                    }
                }
            }
        } else ToastHelper.shortToast(fragment.mBaseActivity(), t?.errmsg)
    }
}
