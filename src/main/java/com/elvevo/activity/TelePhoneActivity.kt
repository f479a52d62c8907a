/*
 * Opens the phone dial screen by passing the back flag and title from startActivity's Intent to
 * TelePhoneRootFragment, which fills the common frame layout.
 */
package com.elvevo.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.elvevo.fragment.TelePhoneRootFragment

/**
 * 电话拨打
 */
class TelePhoneActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "电话拨打") {
            if (context == null) return
            context?.startActivity(Intent(context, TelePhoneActivity::class.java).putExtra("showBack", showBack).putExtra("title", title))
        }
    }

    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // The defaults apply only when an extra is absent. A launch that names just this class
        // shows the back button and "电话拨打".
        loadRootFragment(R.id.frameLayout, TelePhoneRootFragment.newInstance(intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "电话拨打"))
    }
}
