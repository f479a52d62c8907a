/*
 * Hosts the user's IM page fragment in activity_common's frame with "show" and 我的. The fragment
 * draws the bar and back button, so the other hooks stay empty.
 */
package com.rongclound.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.rongclound.fragment.RongCloundMineRootFragment

/** The user's own IM page (the "im_myinfo_view" button). */
class RongCloundMineActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, RongCloundMineRootFragment.newInstance("show", "我的"))
    }
}
