/*
 * Passes "show" and the commodityType extra to the root fragment; without that extra the fragment
 * gets an empty type.
 */
package com.telrozo.activity

import com.telrozo.fragment.PinJingSuRootFragment

/** 拼多多、京东、苏宁的商品(extra commodityType: pdd, jd, sn) */
class PinJingSuActivity : TelroZoBaseActivity() {
    override fun rootFragment() = PinJingSuRootFragment.newInstance("show", extra("commodityType"))
}
