/*
 * Single-fragment screen whose root is OilRootFragment, opened with the back button, its title and
 * a third argument "0".
 */
package com.landalix.activity

import com.landalix.fragment.OilRootFragment

/**
 * 加油：附近的加油站（OilRootFragment）
 */
class OilActivity : OilFragmentActivity() {

    override fun rootFragment() = OilRootFragment.newInstance("show", "加油", "0")
}
