/*
 * Entry point for the recharge centre: the starter passes this class so the intent targets it, and
 * the shared host shows RechargeCenterRootFragment.
 */
package com.briletra.activity

import android.content.Context
import com.briletra.fragment.RechargeCenterRootFragment

/** 充值中心 */
class RechargeCenterActivity : PrivilegeListActivity() {
    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "") =
            PrivilegeListActivity.startActivity(context, RechargeCenterActivity::class.java, showBack, title)
    }

    override fun rootFragment() = RechargeCenterRootFragment()
}
