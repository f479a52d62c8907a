/*
 * Handles the pay-order reply for OilCardRechargeFragment. It first dismisses the progress dialog,
 * then gives a successful payload and the result's text to OnLinePayHelper.setPayData. A missing
 * payload or an error code toasts errmsg. The payment callback closes the host activity when
 * getShowBack is "show", on Alipay code 9000, WeChat code 0 or the none type. Other named pay
 * types do nothing, and unknown types toast the message.
 */
package com.landalix.fragment

import android.app.Activity
import android.content.Context
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

internal class OilCardRechargeFragmentRequestPayClosure(private val fragment: OilCardRechargeFragment) : INetListenner<IBaseModel> {

    override fun onResult(model: IBaseModel?) {
        val cl: HttpResult<*> = model as HttpResult<*>
        // Cancelled before any branch, so the dialog closes on both success and failure.
        ProgressDialogHelper.cancelProgressDialog()
        // Success needs both code 200 and non-null data; anything else falls to the toast at the
        // end.
        if (cl.errcode == 200 && cl.data != null) {
            val commonPayBean = cl.data as CommonPayBean
            OnLinePayHelper.setPayData(fragment.mBaseActivity() as Activity, commonPayBean, cl.text) { payType: String, requseCode: Int, _: String ->
                if (payType == OnLinePayHelper.aliPayString) {
                    if (requseCode == 9000) {
                        if ("show" == fragment.getShowBack)
                            fragment.mBaseActivity().finish()
                    }
                } else if (payType == OnLinePayHelper.weChatString) {
                    if (requseCode == 0) {
                        if ("show" == fragment.getShowBack)
                            fragment.mBaseActivity().finish()
                    }
                } else if (payType == OnLinePayHelper.weChatMiniProgramString) {
                } else if (payType == OnLinePayHelper.noneString) {
                    // The none type reuses the original response message and then closes if
                    // allowed.
                    ToastHelper.shortToast(fragment.mBaseActivity() as Context, cl.errmsg)
                    if ("show" == fragment.getShowBack)
                        fragment.mBaseActivity().finish()
                } else if (payType == OnLinePayHelper.unionPayString) {
                } else if (payType == OnLinePayHelper.umsAliPayString) {
                } else if (payType == OnLinePayHelper.umsWeChatPayString) {
                } else if (payType == OnLinePayHelper.umsUnionPayString) {
                } else {
                    // Unlisted pay types only show a toast.
                    ToastHelper.shortToast(fragment.mBaseActivity() as Context, cl.errmsg)
                }
            }
        } else
            ToastHelper.shortToast(fragment.mBaseActivity() as Context, cl.errmsg)
    }
}
