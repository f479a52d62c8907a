/*
 * Hosts TelroZoOrderRootFragment, passed through withBack, as the root of the orders screen.
 */
package com.telrozo.activity

import com.telrozo.fragment.TelroZoOrderRootFragment
import com.telrozo.fragment.withBack

/** 订单 */
class TelroZoOrderActivity : TelroZoBaseActivity() {
    override fun rootFragment() = TelroZoOrderRootFragment().withBack()
}
