/*
 * Launches a screen that shows ChatGptChatRecordDetailsRootFragment for the conversation named by
 * chatId, in the frameLayout of activity_common. startActivity packs showBack, title and chatId as
 * extras and returns early for a null context. initData unpacks them and passes all three to the
 * fragment factory.
 */
package com.belnelio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.belnelio.fragment.ChatGptChatRecordDetailsRootFragment
import com.cyvenia.oem.R

class ChatGptChatRecordDetailsActivity : BaseActivity() {
    companion object {

        fun startActivity(context: Context?, showBack: String = "show", title: String = "会话详情", chatId: String = "") {
            if (context == null) return
            val intent = Intent(context, ChatGptChatRecordDetailsActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("chatId", chatId)
            context?.startActivity(intent)
        }
    }

    private var showBack = ""
    private var title = ""
    /**
     * Stays empty unless the launching intent carries a non-empty chatId. startActivity also
     * defaults chatId to empty, so a caller that omits it sends an empty id on to the fragment.
     */
    private var chatId = ""
    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("chatId"))) {
            chatId = intent.getStringExtra("chatId").toString()
        }
        loadRootFragment(R.id.frameLayout, ChatGptChatRecordDetailsRootFragment.newInstance(showBack, title, chatId))
    }

    override fun setListener() {
    }

}
