/*
 * Launches a screen that embeds ChatGptChatRootFragment in the frameLayout of activity_common.
 * startActivity stores showBack and title as extras and does nothing for a null context. initData
 * reads them back and passes them to ChatGptChatRootFragment.newInstance.
 */
package com.belnelio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.belnelio.fragment.ChatGptChatRootFragment
import com.cyvenia.oem.R

class ChatGptChatActivity : BaseActivity() {
    companion object {

        fun startActivity(context: Context?, showBack: String = "show", title: String = "ChatGpt AI") {
            if (context == null) return
            val intent = Intent(context, ChatGptChatActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    private var showBack = ""
    private var title = ""
    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
    }

    override fun initData() {
        // Each extra is copied only when non-empty; otherwise the field stays the empty string it
        // was declared with.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        loadRootFragment(R.id.frameLayout, ChatGptChatRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {
    }

}
