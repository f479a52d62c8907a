/*
 * Launches a screen that embeds ChatGptChatRecordListRootFragment in the frameLayout of
 * activity_common. showBack and title travel as intent extras from startActivity, which does
 * nothing for a null context, to initData, which forwards them to the fragment factory.
 */
package com.belnelio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.belnelio.fragment.ChatGptChatRecordListRootFragment
import com.cyvenia.oem.R

class ChatGptChatRecordListActivity : BaseActivity() {
    companion object {

        fun startActivity(context: Context?, showBack: String = "show", title: String = "历史会话") {
            if (context == null) return
            val intent = Intent(context, ChatGptChatRecordListActivity::class.java)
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
        // The TextUtils.isEmpty checks mean a null or empty extra keeps the field as an empty
        // string, never null, before it reaches newInstance.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        loadRootFragment(R.id.frameLayout, ChatGptChatRecordListRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {
    }

}
