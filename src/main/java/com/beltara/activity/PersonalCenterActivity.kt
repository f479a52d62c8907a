/*
 * Opens the personal center menu in the shared fragment page and passes on the back-button and
 * title extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.PersonalCenterFragment

/**
 * 我的（PersonalCenterFragment）
 */
class PersonalCenterActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = PersonalCenterFragment().withArguments(showBack, title)
}
