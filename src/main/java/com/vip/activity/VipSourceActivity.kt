/*
 * Activity that opens the membership list. Its companion passes this class to the shared
 * PrivilegeListActivity starter, and rootFragment supplies VipSourceRootFragment as the screen's
 * content.
 */
package com.vip.activity

import android.content.Context
import com.briletra.activity.PrivilegeListActivity
import com.vip.fragment.VipSourceRootFragment

/** 开通会员: the memberships on offer (opened by PrivilegeOpenMemberHelper). */
class VipSourceActivity : PrivilegeListActivity() {
    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "") =
            PrivilegeListActivity.startActivity(context, VipSourceActivity::class.java, showBack, title)
    }

    override fun rootFragment() = VipSourceRootFragment()
}
