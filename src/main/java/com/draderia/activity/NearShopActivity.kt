/*
 * Hosts NearShopMerchantListRootFragment for all shops. Title and showBack come from the extras,
 * and the last two arguments stay empty, whereas NearShopMerchantListActivity passes a class id as
 * the fourth.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopMerchantListRootFragment

/** 所有商家 (extras title, showBack). */
class NearShopActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(
            R.id.frameLayout,
            NearShopMerchantListRootFragment.newInstance(intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "", "", "")
        )
    }
}
