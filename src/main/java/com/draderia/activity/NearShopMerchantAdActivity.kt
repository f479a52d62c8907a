/*
 * Hosts NearShopMerchantAdRootFragment in the common frame layout with the back control always
 * shown; it reads no extras and sets up no views itself.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopMerchantAdRootFragment

/** 我的广告. */
class NearShopMerchantAdActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, NearShopMerchantAdRootFragment.newInstance("show"))
    }
}
