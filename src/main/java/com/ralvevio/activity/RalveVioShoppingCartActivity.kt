/*
 * Hosts the shopping cart. startActivity records the back flag and the title, and initData passes
 * them to the cart fragment in the shared frame layout.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioShoppingCartRootFragment

/**
 * 积分商城购物车
 */
class RalveVioShoppingCartActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "购物车") {
            // With a null context nothing is started.
            if (context == null) return
            val intent = Intent(context, RalveVioShoppingCartActivity::class.java)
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
        // Missing extras fall back to "show" and "购物车", the same defaults that startActivity uses.
        loadRootFragment(R.id.frameLayout, RalveVioShoppingCartRootFragment.newInstance(intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "购物车"))
    }
}
