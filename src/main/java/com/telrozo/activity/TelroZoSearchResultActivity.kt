/*
 * Hands "show" and six extras, title first, to the results fragment. BrandRootFragment sets only
 * keyWord, so in that case the other five arrive empty.
 */
package com.telrozo.activity

import com.telrozo.fragment.TelroZoSearchResultRootFragment

/** 搜索结果(extras keyWord, cid, tag, item_type, showTabLayout) */
class TelroZoSearchResultActivity : TelroZoBaseActivity() {
    override fun rootFragment() = TelroZoSearchResultRootFragment.newInstance("show", extra("title"), extra("cid"), extra("tag"), extra("item_type"), extra("keyWord"), extra("showTabLayout"))
}
