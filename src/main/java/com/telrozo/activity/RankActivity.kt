/*
 * Hosts RankRootFragment, passed through withBack, as this screen's root fragment.
 */
package com.telrozo.activity

import com.telrozo.fragment.RankRootFragment
import com.telrozo.fragment.withBack

/** 排行榜 */
class RankActivity : TelroZoBaseActivity() {
    override fun rootFragment() = RankRootFragment().withBack()
}
