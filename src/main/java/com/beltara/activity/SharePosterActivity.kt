/*
 * Opens the share poster list in the shared fragment page and passes on the back-button and title
 * extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.SharePosterRootFragment

/**
 * 分享海报（SharePosterRootFragment）
 */
class SharePosterActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = SharePosterRootFragment().withArguments(showBack, title)
}
