/*
 * Opens a screen that hosts a friend-pay root fragment. Callers use the companion startActivity,
 * which packs showBack, title and orderId into Intent extras. initData reads those extras back and
 * passes them to the fragment it loads into the common layout.
 */
package com.draderia.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopFriendPayRootFragment

class NearShopFriendPayActivity : BaseActivity() {
    private var showBack = ""
    private var title = ""
    private var orderId = ""
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {

    }

    /**
     * An extra is copied only when it is non-empty, so a missing or empty one leaves its field at
     * "". newInstance therefore always gets non-null strings, and it runs after all three reads.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            orderId = intent.getStringExtra("orderId").toString()
        }
        loadRootFragment(R.id.frameLayout, NearShopFriendPayRootFragment.newInstance(showBack, title,orderId))
    }

    override fun setListener() {

    }

    companion object {
        /**
         * A null context returns without starting anything. A null showBack or title is replaced
         * by the parameter default, so neither extra is ever null.
         */
        fun startActivity(
            context: Context?,
            showBack: String? = "show",
            title: String? = "发起代付请求",
            orderId: String = ""
        ) {
            if (context == null) return
            val intent = Intent(context, NearShopFriendPayActivity::class.java)
            intent.putExtra("showBack", showBack ?: "show")
            intent.putExtra("title", title ?: "发起代付请求")
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }

    }
}
