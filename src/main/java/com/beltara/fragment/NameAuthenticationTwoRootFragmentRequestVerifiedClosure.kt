/*
 * Handles the reply to submitting name verification and closes the progress dialog first. On 200
 * with data it passes the CommonPayBean to OnLinePayHelper.setPayData and reacts in its callback
 * by pay type. A 201 counts as done without payment, and other codes only toast errmsg. Each
 * finishing path puts "isRefreshData" = "yes" into an OK result on the host activity, and it
 * finishes that activity only when owner.getShowBack is "show".
 */
package com.beltara.fragment

import android.app.Activity
import android.content.Intent

import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

/**
 * 提交实名认证回调
 */
class NameAuthenticationTwoRootFragmentRequestVerifiedClosure <T : IBaseModel>(private val owner: NameAuthenticationTwoRootFragment) : INetListenner<IBaseModel>{
    override fun onResult(model: IBaseModel?) {
        model as HttpResult<*>
        ProgressDialogHelper.cancelProgressDialog()
        when (model.errcode) {
            200 -> {
                // A 200 without pay data only shows errmsg, like any other code.
                if (model.data == null) {
                    ToastHelper.shortToast(owner.mBaseActivity(), model.errmsg)
                    return
                }
                // The host activity is cast to Activity for the pay helper; the callback's third
                // argument is ignored.
                OnLinePayHelper.setPayData(owner.mBaseActivity() as Activity, model.data as CommonPayBean) { payType, payState, _ ->
                    when(payType) {
                        OnLinePayHelper.aliPayString -> {
                            // Alipay counts as paid only at state 9000; other states leave the
                            // result unset and the screen open.
                            if (payState == 9000) {
                                val intent = Intent()
                                intent.putExtra("isRefreshData", "yes")
                                owner.mBaseActivity().setResult(Activity.RESULT_OK, intent)
                                if ("show" == owner.getShowBack) {
                                    owner.mBaseActivity().finish()
                                }
                            }
                        }

                        OnLinePayHelper.weChatString -> {
                            // WeChat counts as paid only at state 0.
                            if (payState == 0) {
                                val intent = Intent()
                                intent.putExtra("isRefreshData", "yes")
                                owner.mBaseActivity().setResult(Activity.RESULT_OK, intent)
                                if ("show" == owner.getShowBack) {
                                    owner.mBaseActivity().finish()
                                }
                            }
                        }

                        // The mini-program pay type takes no action in this callback.
                        OnLinePayHelper.weChatMiniProgramString -> {}

                        // noneString is treated as completion with no payment step: errmsg is
                        // toasted and the refresh result is set at once.
                        OnLinePayHelper.noneString -> {
                            ToastHelper.shortToast(owner.mBaseActivity(), model.errmsg)

                            val intent = Intent()
                            intent.putExtra("isRefreshData", "yes")
                            owner.mBaseActivity().setResult(Activity.RESULT_OK, intent)
                            if ("show" == owner.getShowBack) {
                                owner.mBaseActivity().finish()
                            }
                        }

                        // These pay types take no action here, so no result is set for them in
                        // this callback.
                        OnLinePayHelper.unionPayString,
                        OnLinePayHelper.umsAliPayString,
                        OnLinePayHelper.umsWeChatPayString,
                        OnLinePayHelper.umsUnionPayString -> {}

                        else -> { ToastHelper.shortToast(owner.mBaseActivity(), model.errmsg) }
                    }
                }
            }

            // A 201 means the submission is done without payment: toast errmsg and return the
            // refresh result.
            201 -> {
                ToastHelper.shortToast(owner.mBaseActivity(), model.errmsg)

                val intent = Intent()
                intent.putExtra("isRefreshData", "yes")
                owner.mBaseActivity().setResult(Activity.RESULT_OK, intent)
                // When getShowBack is anything other than "show", the result is set but the
                // activity stays open.
                if ("show" == owner.getShowBack) {
                    owner.mBaseActivity().finish()
                }
            }

            else -> { ToastHelper.shortToast(owner.mBaseActivity(), model.errmsg) }
        }
    }
}
