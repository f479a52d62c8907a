/*
 * Hosts NearShopCommodityDetailRootFragment with the back control always shown and the commodity
 * id taken from the item_id extra, or empty text when that extra is missing.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopCommodityDetailRootFragment

/** 商品详情 (extra item_id). */
class NearShopCommodityDetailActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, NearShopCommodityDetailRootFragment.newInstance("show", intent.getStringExtra("item_id") ?: ""))
    }
}
