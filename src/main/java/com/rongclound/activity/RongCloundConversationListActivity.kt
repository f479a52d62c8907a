/*
 * Hosts the conversation list fragment in activity_common's frame with "show" and the title 会话.
 * The fragment sets up its views and listeners, so initView and setListener stay empty.
 */
package com.rongclound.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.rongclound.fragment.MainConversationListRootFragment

/** The IM conversation list as a screen of its own (the "im_chat_view" button). */
class RongCloundConversationListActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, MainConversationListRootFragment.newInstance("show", "会话"))
    }
}
