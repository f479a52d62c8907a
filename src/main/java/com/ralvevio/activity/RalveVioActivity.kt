/*
 * Hosts the mall home page. startActivity packs the back-button flag and the title into the
 * intent, and initData passes them to the root fragment placed in the shared frame layout.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioRootFragment

/**
 * 积分商城首页(主题 "0")
 */
class RalveVioActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "商城") {
            // With a null context it returns without starting anything.
            if (context == null) return
            val intent = Intent(context, RalveVioActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // Missing extras fall back to "show" and an empty title, not to the "商城" default that
        // startActivity uses.
        loadRootFragment(R.id.frameLayout, RalveVioRootFragment.newInstance(intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: ""))
    }
}
