/*
 * Launches a screen that embeds ChatGptMineRootFragment in the frameLayout of activity_common,
 * with title defaulting to 个人中心. startActivity writes showBack and title into the intent unless
 * the context is null, and initData reads them back and hands them to the fragment factory.
 */
package com.belnelio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.belnelio.fragment.ChatGptMineRootFragment
import com.cyvenia.oem.R

class ChatGptMineActivity : BaseActivity() {
    companion object {

        fun startActivity(context: Context?, showBack: String = "show", title: String = "个人中心") {
            if (context == null) return
            val intent = Intent(context, ChatGptMineActivity::class.java)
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
        // Only non-empty extras overwrite the fields, so an explicitly empty title from the caller
        // reaches the fragment as empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        loadRootFragment(R.id.frameLayout, ChatGptMineRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {
    }

}
