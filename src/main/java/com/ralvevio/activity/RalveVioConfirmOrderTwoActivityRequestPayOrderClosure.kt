/*
 * Handles the server reply to a pay-order request made from RalveVioConfirmOrderTwoActivity. It
 * closes the progress dialog, then on errcode 200 with data it passes the CommonPayBean and the
 * reply text to OnLinePayHelper.setPayData. That helper's callback reports which pay channel ran
 * and its result code. The when block then either opens RalveVioOrderDetailActivity with the order
 * id and finishes the confirm screen, stores the id on the activity, or only toasts errmsg.
 */
package com.ralvevio.activity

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
 * The listener always receives IBaseModel and casts it to HttpResult, so any other model type
 * throws ClassCastException.
 */
internal class RalveVioConfirmOrderTwoActivityRequestPayOrderClosure(val activity: RalveVioConfirmOrderTwoActivity) : INetListenner<IBaseModel>{

    override fun onResult(model: IBaseModel) {
        (model as HttpResult<*>).run {
            // The dialog is closed before the branch, so both the success path and the error path
            // dismiss it.
            ProgressDialogHelper.cancelProgressDialog()
            if (errcode == 200 && data != null) {
                val payBean = data as CommonPayBean
                // The callback's third argument is ignored. Only the channel name and result code
                // decide what happens next.
                OnLinePayHelper.setPayData(activity.mBaseActivity() as Activity, payBean, text) { payType, payCode, _ ->
                    when (payType) {
                        OnLinePayHelper.aliPayString -> { //支付宝支付
                            // Only code 9000 moves on to the order detail. Any other Alipay code
                            // leaves the user on the confirm screen with no message.
                            if (payCode == 9000) {
                                val intent = Intent(activity.mBaseActivity(), RalveVioOrderDetailActivity::class.java)
                                intent.putExtra("order_id", payBean.order_id)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        }
                        OnLinePayHelper.weChatString -> { //微信支付
                            // For WeChat the success code checked is 0, not 9000. Any other value
                            // stays on this screen.
                            if (payCode == 0) {
                                val intent = Intent(activity.mBaseActivity(), RalveVioOrderDetailActivity::class.java)
                                intent.putExtra("order_id", payBean.order_id)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        }

                        // Here the result code is not checked. The server message is shown, and
                        // the detail screen always opens and this one finishes.
                        OnLinePayHelper.noneString -> {
                            ToastHelper.shortToast(activity.mBaseActivity(), errmsg)
                            val intent = Intent(activity.mBaseActivity(), RalveVioOrderDetailActivity::class.java)
                            intent.putExtra("order_id", payBean.order_id)
                            activity.startActivity(intent)
                            activity.finish()
                        }

                        OnLinePayHelper.weChatMiniProgramString -> { //微信支付

                        }

                        OnLinePayHelper.unionPayString -> {  //银联支付
                            // Union pay does not navigate. It only keeps the order id on the
                            // activity's getOrderId.
                            activity.getOrderId = payBean.order_id
                        }

                        OnLinePayHelper.umsAliPayString -> {  //银联 支付宝支付

                        }

                        OnLinePayHelper.umsWeChatPayString -> {  //银联 微信支付
                        }

                        OnLinePayHelper.umsUnionPayString -> {  //银联 支付支付

                        }
                        else -> {
                            // An unrecognised channel name only shows the server message and stays
                            // on this screen.
                            ToastHelper.shortToast(activity.mBaseActivity(), errmsg)
                        }
                    }
                }
            } else {
                // Any errcode other than 200, or a 200 without pay data, only shows the server
                // message; the dialog is already closed.
                ToastHelper.shortToast(activity.mBaseActivity(), errmsg)
            }
        }
    }

}
