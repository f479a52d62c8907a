/*
 * Single-fragment screen whose root is OilOrderRootFragment, with the back button and its title.
 */
package com.landalix.activity

import com.landalix.fragment.OilOrderRootFragment

/**
 * 加油订单（OilOrderRootFragment）
 */
class OilOrderActivity : OilFragmentActivity() {

    override fun rootFragment() = OilOrderRootFragment.newInstance("show", "加油订单")
}
