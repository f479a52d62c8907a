/*
 * Opens the recharge record screen. startActivity puts the back flag and title into the Intent,
 * and initData hands them to PhoneBillRechargeRecordRootFragment in the common frame.
 */
package com.elvevo.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.elvevo.fragment.PhoneBillRechargeRecordRootFragment

/**
 * 话费充值记录
 */
class PhoneBillRechargeRecordActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "话费充值记录") {
            if (context == null) return
            context?.startActivity(Intent(context, PhoneBillRechargeRecordActivity::class.java).putExtra("showBack", showBack).putExtra("title", title))
        }
    }

    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // `?:` replaces only a missing extra, so an extra sent as "" is kept and shows an empty
        // title.
        loadRootFragment(R.id.frameLayout, PhoneBillRechargeRecordRootFragment.newInstance(intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "话费充值记录"))
    }
}
