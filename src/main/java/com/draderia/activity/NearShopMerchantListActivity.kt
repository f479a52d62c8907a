/*
 * Hosts NearShopMerchantListRootFragment for one class. Title and cid come from the extras, or
 * empty text when missing, the third argument stays empty, and the back control is always shown.
 */
package com.draderia.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopMerchantListRootFragment

/** 商家分类: the shops of a class (extras title, cid). */
class NearShopMerchantListActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(
            R.id.frameLayout,
            NearShopMerchantListRootFragment.newInstance("show", intent.getStringExtra("title") ?: "", "", intent.getStringExtra("cid") ?: "")
        )
    }
}
