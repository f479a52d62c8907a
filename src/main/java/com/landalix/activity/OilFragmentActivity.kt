/*
 * Base for single-fragment screens. BaseActivity drives the lifecycle, and initData puts the
 * subclass's rootFragment into frameLayout in activity_common. initView and setListener are empty
 * because the fragment owns the whole UI.
 */
package com.landalix.activity

import androidx.fragment.app.Fragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

/**
 * 只装一个根 Fragment（[rootFragment]，放进 activity_common 的 frameLayout）的页面
 */
abstract class OilFragmentActivity : BaseActivity() {

    protected abstract fun rootFragment(): Fragment

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // rootFragment builds a new instance on every call; nothing caches it here.
        loadRootFragment(R.id.frameLayout, rootFragment())
    }
}
