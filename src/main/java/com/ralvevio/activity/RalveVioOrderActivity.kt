/*
 * Hosts the order list. startActivity stores the back flag, the title and the tab to open first,
 * and initData forwards them to the order fragment in the shared frame layout.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioOrderRootFragment

/**
 * 积分商城订单列表;position 为打开时的状态页(0 全部)
 */
class RalveVioOrderActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "我的订单", position: Int = 0) {
            if (context == null) return
            val intent = Intent(context, RalveVioOrderActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            // This is an Int extra, read back with getIntExtra; the fragment clamps values that
            // are out of range, and this launcher does not.
            intent.putExtra("position", position)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // A missing title falls back to "我的订单", the same default that startActivity uses.
        loadRootFragment(
            R.id.frameLayout, RalveVioOrderRootFragment.newInstance(
                intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "我的订单", intent.getIntExtra("position", 0)
            )
        )
    }
}
