/*
 * One shared instance, created by the companion, hands an order's pay string to OnLinePayHelper.
 * It then maps the SDK's numeric result onto the listener's success or failure.
 */
package com.belravik.fragment

import android.app.Activity
import com.pay.utils.OnLinePayHelper

/**
 * Pays an order with Alipay (OnLinePayHelper.aliPay): result status 9000 is paid, the listener
 * then gets the order's id; any other status fails with the SDK's message.
 */
class AlipayUtil private constructor() {

    companion object {
        private val instance = AlipayUtil()

        /**
         * The instance holds no state, so every caller can share it.
         */
        fun getInstance() = instance
    }

    /** [showToast] shows the SDK's message too; [scene] names the caller's pay scene (e.g. "wallet") and does not change the payment. */
    fun onPay(bean: PayResult, activity: Activity?, listener: PayListener, showToast: Boolean, scene: String) {
        // The outcome depends on code alone. The success value is bean.order_id, not anything the
        // SDK returns.
        OnLinePayHelper.aliPay(activity, bean.ali_pay_data.paystr, showToast) { code, msg ->
            if (code == 9000) listener.onSuccess(bean.order_id) else listener.onFailed(msg)
        }
    }
}
