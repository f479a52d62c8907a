/*
 * Launches a screen that hosts ChatGptRootFragment in the frameLayout of the shared
 * activity_common layout. The companion startActivity packs showBack, title and currentPosition
 * into the intent, and returns early on a null context. initData later reads those extras back and
 * hands them to the fragment factory.
 */
package com.belnelio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.belnelio.fragment.ChatGptRootFragment
import com.cyvenia.oem.R

class ChatGptActivity : BaseActivity() {
    companion object {

        fun startActivity(context: Context?, showBack: String = "show", title: String = "ChatGpt AI", currentPosition: Int = 0) {
            if (context == null) return
            val intent = Intent(context, ChatGptActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("currentPosition", currentPosition)
            context?.startActivity(intent)
        }
    }

    private var currentPosition = 0
    private var showBack = ""
    private var title = ""
    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
    }

    override fun initData() {
        // An absent or empty extra keeps the field's empty default instead of the launcher's
        // default, so a caller passing title "" gives the fragment "".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        currentPosition = intent.getIntExtra("currentPosition", 0)
        loadRootFragment(R.id.frameLayout, ChatGptRootFragment.newInstance(showBack, title, currentPosition))
    }

    override fun setListener() {
    }

}
