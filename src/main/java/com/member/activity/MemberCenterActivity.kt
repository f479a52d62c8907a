/*
 * Hosts MemberCenterFragment in activity_common. The companion starter builds a plain intent, and
 * initData always asks the fragment to show its back button.
 */
package com.member.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.member.fragment.MemberCenterFragment

/**
 * 会员中心（升级会员）
 */
class MemberCenterActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?) {
            // A null context starts nothing.
            if (context == null) return
            context?.startActivity(Intent(context, MemberCenterActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, MemberCenterFragment.newInstance("show"))
    }
}
