/*
 * Hosts CollectCouponsFragment, passed through withBack, as the only fragment of this screen.
 */
package com.telrozo.activity

import com.telrozo.fragment.CollectCouponsFragment
import com.telrozo.fragment.withBack

/** 领券 */
class CollectCouponsActivity : TelroZoBaseActivity() {
    override fun rootFragment() = CollectCouponsFragment().withBack()
}
