/*
 * Entry point for the privilege centre: the starter passes this class so the intent targets it,
 * and the shared host shows PrivilegeRootFragment.
 */
package com.briletra.activity

import android.content.Context
import com.briletra.fragment.PrivilegeRootFragment

/** 特权中心 */
class PrivilegeActivity : PrivilegeListActivity() {
    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "") =
            PrivilegeListActivity.startActivity(context, PrivilegeActivity::class.java, showBack, title)
    }

    override fun rootFragment() = PrivilegeRootFragment()
}
