/*
 * Hosts LoginRootFragment in the shared activity_common frame. It passes "show", the title 登录 and
 * the "from" extra, or an empty string when that extra is missing.
 */
package com.login.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.login.fragment.LoginRootFragment

/**
 * 登录(extra "from": 打开登录的地方, 如 "main")
 */
class LoginActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, LoginRootFragment.newInstance("show", "登录", intent.getStringExtra("from") ?: ""))
    }
}
