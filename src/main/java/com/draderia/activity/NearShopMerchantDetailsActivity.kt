/*
 * Hosts NearShopMerchantDetailsFragment with the back control shown and the shop id from the
 * shop_id extra; this key has an underscore, unlike the shopId extras elsewhere.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopMerchantDetailsFragment

/** 商家详情 (extra shop_id). */
class NearShopMerchantDetailsActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, NearShopMerchantDetailsFragment.newInstance("show", intent.getStringExtra("shop_id") ?: ""))
    }
}
