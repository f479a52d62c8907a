/*
 * Hosts FreePostageRootFragment, passed through withBack, as the root fragment of this screen.
 */
package com.telrozo.activity

import com.telrozo.fragment.FreePostageRootFragment
import com.telrozo.fragment.withBack

/** 9.9包邮 */
class FreePostageActivity : TelroZoBaseActivity() {
    override fun rootFragment() = FreePostageRootFragment().withBack()
}
