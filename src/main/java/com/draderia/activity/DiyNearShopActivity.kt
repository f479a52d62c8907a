/*
 * Hosts DiyNearShopRootFragment in the common frame layout and passes it the three string extras;
 * the activity has no views or listeners of its own.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.DiyNearShopRootFragment

/** 自定义页面 (extras showBack, title, shopId): the near-shop home the server lays out, a shop's own when shopId is given. */
class DiyNearShopActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // A missing showBack becomes "show", so the back control shows by default, and a missing
        // title or shopId becomes empty text.
        loadRootFragment(R.id.frameLayout, DiyNearShopRootFragment.newInstance(
            intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "", intent.getStringExtra("shopId") ?: ""))
    }
}
