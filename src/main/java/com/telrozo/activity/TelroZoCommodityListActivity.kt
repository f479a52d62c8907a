/*
 * Passes "show", the title and cid extras, and three empty strings to the list fragment; missing
 * extras become empty strings.
 */
package com.telrozo.activity

import com.telrozo.fragment.TelroZoCommodityListRoorFragment

/** 一个分类的商品(extras title, cid) */
class TelroZoCommodityListActivity : TelroZoBaseActivity() {
    override fun rootFragment() = TelroZoCommodityListRoorFragment.newInstance("show", extra("title"), extra("cid"), "", "", "")
}
