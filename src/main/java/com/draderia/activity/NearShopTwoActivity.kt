/*
 * Hosts NearShopTwoRootFragment in the common frame layout with the back control shown; it reads
 * no extras and has no views or listeners of its own.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopTwoRootFragment

/** 商品列表: the commodities of all shops. */
class NearShopTwoActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, NearShopTwoRootFragment.newInstance("show"))
    }
}
