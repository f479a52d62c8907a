/*
 * Opens the team list in the shared fragment page and passes on the back-button and title extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.MyTeamRootFragment

/**
 * 我的团队（MyTeamRootFragment）
 */
class MyTeamActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = MyTeamRootFragment().withArguments(showBack, title)
}
