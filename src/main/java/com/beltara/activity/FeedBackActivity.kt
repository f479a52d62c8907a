/*
 * Opens the feedback form in the shared fragment page and passes on the back-button and title
 * extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.FeedBackFragment

/**
 * 意见反馈（FeedBackFragment）
 */
class FeedBackActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = FeedBackFragment().withArguments(showBack, title)
}
