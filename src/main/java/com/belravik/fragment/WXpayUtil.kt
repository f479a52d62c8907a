/*
 * Single shared WeChat payer. It passes the order's WeChat pay data to OnLinePayHelper and turns
 * the returned code into one PayListener call.
 */
package com.belravik.fragment

import android.app.Activity
import com.pay.utils.OnLinePayHelper

/**
 * Pays an order with WeChat (OnLinePayHelper.weChatPay): errCode 0 is paid, the listener then gets
 * the order's id; any other answer fails with WeChat's message.
 */
class WXpayUtil private constructor() {

    companion object {
        /**
         * Created once with the companion and holds no fields, so all callers share this one
         * instance.
         */
        private val instance = WXpayUtil()

        fun getInstance() = instance
    }

    /** [scene] names the caller's pay scene (e.g. "wallet") and does not change the payment. */
    fun onPay(bean: PayResult, activity: Activity?, listener: PayListener, scene: String) {
        // The id reported on success comes from bean, not from WeChat's answer.
        OnLinePayHelper.weChatPay(activity, bean.wx_pay_data) { code, msg ->
            if (code == 0) listener.onSuccess(bean.order_id) else listener.onFailed(msg)
        }
    }
}
