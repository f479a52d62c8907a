/*
 * Entry point for the open-privilege screen: the starter passes this class so the intent targets
 * it, and the shared host shows OpenPrivilegeRootFragment.
 */
package com.briletra.activity

import android.content.Context
import com.briletra.fragment.OpenPrivilegeRootFragment

/** 开通特权 */
class OpenPrivilegeActivity : PrivilegeListActivity() {
    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "") =
            PrivilegeListActivity.startActivity(context, OpenPrivilegeActivity::class.java, showBack, title)
    }

    override fun rootFragment() = OpenPrivilegeRootFragment()
}
