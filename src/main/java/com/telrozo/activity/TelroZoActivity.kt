/*
 * Hosts TelroZoRootFragment, passed through withBack, as the mall home screen's root.
 */
package com.telrozo.activity

import com.telrozo.fragment.TelroZoRootFragment
import com.telrozo.fragment.withBack

/** 商城首页 */
class TelroZoActivity : TelroZoBaseActivity() {
    override fun rootFragment() = TelroZoRootFragment().withBack()
}
