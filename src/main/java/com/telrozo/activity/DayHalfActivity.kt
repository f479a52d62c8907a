/*
 * Hosts DayHalfRootFragment, passed through withBack, as this screen's root fragment.
 */
package com.telrozo.activity

import com.telrozo.fragment.DayHalfRootFragment
import com.telrozo.fragment.withBack

/** 当日半价 */
class DayHalfActivity : TelroZoBaseActivity() {
    override fun rootFragment() = DayHalfRootFragment().withBack()
}
