/*
 * Passes "show" plus the title and id extras to the DIY root; a missing extra arrives as an empty
 * string.
 */
package com.telrozo.activity

import com.telrozo.fragment.DiyRootFragment

/** 自定义页面(extras title, id) */
class DiyActivity : TelroZoBaseActivity() {
    override fun rootFragment() = DiyRootFragment.newInstance("show", extra("title"), extra("id"))
}
