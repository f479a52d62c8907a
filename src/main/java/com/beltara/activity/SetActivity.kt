/*
 * Opens the settings page in the shared fragment page and passes on its extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.SetFragment

/**
 * 设置（SetFragment）
 */
class SetActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = SetFragment().withArguments(showBack, title)
}
