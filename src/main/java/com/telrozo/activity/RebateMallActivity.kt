/*
 * Hosts RebateMallFragment, passed through withBack, as the root of this screen.
 */
package com.telrozo.activity

import com.telrozo.fragment.RebateMallFragment
import com.telrozo.fragment.withBack

/** 返利商城 */
class RebateMallActivity : TelroZoBaseActivity() {
    override fun rootFragment() = RebateMallFragment().withBack()
}
