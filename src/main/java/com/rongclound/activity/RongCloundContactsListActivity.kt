/*
 * Hosts the contacts fragment in activity_common's frame with "show" and 联系人. The fragment draws
 * its own bar and back button, so this activity's hooks stay empty.
 */
package com.rongclound.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.rongclound.fragment.RongCloundContactsListRootFragment

/** The IM contacts (the "im_contact_view" button). */
class RongCloundContactsListActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, RongCloundContactsListRootFragment.newInstance("show", "联系人"))
    }
}
