/*
 * Launches a screen that embeds ChatGptChatMemberRootFragment in the frameLayout of
 * activity_common and relays activity results to it. startActivity puts showBack and title into
 * the intent, with title defaulting to 畅聊会员, and initData reads them back for the fragment
 * factory.
 */
package com.belnelio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.belnelio.fragment.ChatGptChatMemberRootFragment
import com.cyvenia.oem.R

class ChatGptChatMemberActivity : BaseActivity() {
    companion object {

        fun startActivity(context: Context?, showBack: String = "show", title: String = "畅聊会员") {
            if (context == null) return
            val intent = Intent(context, ChatGptChatMemberActivity::class.java)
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
        // A missing or empty extra leaves the field empty instead of restoring the launcher
        // default.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        loadRootFragment(R.id.frameLayout, ChatGptChatMemberRootFragment.newInstance(showBack, title))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the base handling, each result is passed on through the static
        // ChatGptChatMemberRootFragment.mFragment reference to its myActivityResult.
        ChatGptChatMemberRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }

    override fun setListener() {
    }

}
