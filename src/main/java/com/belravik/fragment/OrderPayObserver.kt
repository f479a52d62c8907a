/*
 * Starts the payment of an order once the server answers the pay request. The answer's pay_type
 * picks WeChat or Alipay. Both report through one PayListener, which toasts the outcome. On
 * success the listener also hands the paid order's id to the fragment, which reopens the detail.
 */
package com.belravik.fragment

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

/**
 * Pays a waiting order from its detail screen with the channel the server answered (WeChat, else
 * Alipay); once paid the detail opens again with the paid order, a failed payment is shown as a
 * toast, as is any errcode other than 200.
 */
class OrderPayObserver(private val fragment: BelraVikOrderDetailRootFragment) : Observer<HttpResult<*>> {

    override fun onChanged(result: HttpResult<*>?) {
        val activity = fragment.mBaseActivity()
        if (result?.errcode != 200) {
            ToastHelper.shortToast(activity, result?.errmsg)
            return
        }
        val bean = result.data as? PayResult ?: return
        val listener = object : PayListener {
            override fun onSuccess(orderDetailId: String?) {
                ToastHelper.shortToast(activity, "支付成功")
                // A null id becomes an empty string, so finishView always receives a non-null
                // value.
                fragment.finishView(activity, orderDetailId ?: "")
            }

            override fun onFailed(msg: String?) {
                ToastHelper.shortToast(activity, msg)
            }
        }
        // Only an exact match with OnLinePayHelper.weChatString goes to WeChat; any other or empty
        // pay_type goes to Alipay.
        if (OnLinePayHelper.weChatString == bean.pay_type) {
            WXpayUtil.getInstance().onPay(bean, activity, listener, "wallet")
        } else {
            AlipayUtil.getInstance().onPay(bean, activity, listener, true, "wallet")
        }
    }
}
