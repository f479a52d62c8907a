/*
 * Opens the balance record list in the shared fragment page and passes on the back-button and
 * title extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.BalanceRecordRootFragment

/**
 * 余额明细（BalanceRecordRootFragment）
 */
class BalanceRecordActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = BalanceRecordRootFragment().withArguments(showBack, title)
}
