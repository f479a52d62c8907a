/*
 * Opens the charging pile screen and passes the back flag and title from the Intent to
 * FastElectricRootFragment in the common frame. A missing extra gives the back button and "充电桩";
 * an empty extra is kept as it is.
 */
package com.fastelectric.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.fastelectric.fragment.FastElectricRootFragment

/**
 * 充电桩
 */
class FastElectricActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "充电桩") {
            if (context == null) return
            context?.startActivity(Intent(context, FastElectricActivity::class.java).putExtra("showBack", showBack).putExtra("title", title))
        }
    }

    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, FastElectricRootFragment.newInstance(intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "充电桩"))
    }
}
