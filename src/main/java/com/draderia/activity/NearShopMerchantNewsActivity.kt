/*
 * Hosts NearShopMerchantNewsRootFragment with the fixed title 商家动态, the back control shown and the
 * shop id from the shopId extra, or empty text when missing.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopMerchantNewsRootFragment

/** 商家动态 (extra shopId). */
class NearShopMerchantNewsActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, NearShopMerchantNewsRootFragment.newInstance("show", "商家动态", intent.getStringExtra("shopId") ?: ""))
    }
}
