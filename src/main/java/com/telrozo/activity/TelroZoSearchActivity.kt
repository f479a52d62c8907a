/*
 * Opens the search fragment with "show" and four empty strings; this screen reads no extras.
 */
package com.telrozo.activity

import com.telrozo.fragment.TelroZoSearchRootFragment

/** 商品搜索 */
class TelroZoSearchActivity : TelroZoBaseActivity() {
    override fun rootFragment() = TelroZoSearchRootFragment.newInstance("show", "", "", "", "")
}
