/*
 * Hosts RegisterRootFragment with the form type and the "authToken" extra, which is empty if
 * absent. Subclasses override only type, so all three screens share this layout and startup.
 */
package com.login.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.login.fragment.RegisterRootFragment

/**
 * 注册; 成功后以 RESULT_OK 和 extra "shopId" 返回登录页
 */
open class RegisterActivity : BaseActivity() {

    /** The form the screen shows, see [RegisterRootFragment]. */
    protected open val type = "register"

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, RegisterRootFragment.newInstance(type, intent.getStringExtra("authToken") ?: ""))
    }
}
