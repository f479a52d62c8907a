/*
 * Opens the message list in the shared fragment page and passes on the back-button and title
 * extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.MessageRootFragment

/**
 * 消息（MessageRootFragment）
 */
class MessageActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = MessageRootFragment().withArguments(showBack, title)
}
