/*
 * Fills the common frame layout with AddressListRootFragment, always with the back button shown.
 * The "from" extra is passed through, so a caller that opens it with "choice" gets the tapped
 * address back as this activity's result.
 */
package com.elrara.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.elrara.fragment.AddressListRootFragment

/**
 * 收货地址列表；extra "from" 为 "choice" 时点选一项即带回该地址
 */
class AddressListActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, from: String = "") {
            if (context == null) return
            context?.startActivity(Intent(context, AddressListActivity::class.java).putExtra("from", from))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // A missing "from" becomes "", which is list-only mode, where tapping an item does
        // nothing.
        loadRootFragment(R.id.frameLayout, AddressListRootFragment.newInstance("show", from = intent.getStringExtra("from") ?: ""))
    }
}
