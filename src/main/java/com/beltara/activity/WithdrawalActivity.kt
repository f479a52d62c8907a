/*
 * Opens the withdrawal page in the shared fragment page and passes on the back-button and title
 * extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.WithdrawalRootFragment

/**
 * 提现（WithdrawalRootFragment）
 */
class WithdrawalActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = WithdrawalRootFragment().withArguments(showBack, title)
}
