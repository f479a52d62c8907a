/*
 * Opens the commission report list in the shared fragment page and passes on the back-button and
 * title extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.CommissionReportRootFragment

/**
 * 佣金报表（CommissionReportRootFragment）
 */
class CommissionReportActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = CommissionReportRootFragment().withArguments(showBack, title)
}
