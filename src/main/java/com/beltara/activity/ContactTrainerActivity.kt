/*
 * Hosts ContactTrainerRootFragment in the shared activity_common container with a back-button flag
 * and title that the launching intent may override, and exposes itself through a static field set
 * in initView.
 */
package com.beltara.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.ContactTrainerRootFragment

class ContactTrainerActivity : BaseActivity() {

    companion object {
        /**
         * Latest instance to run initView; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: ContactTrainerActivity
    }

    private var showBack = "show"
    private var title = "联系培训导师"

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // Missing or empty extras keep the defaults above, since TextUtils.isEmpty treats null and
        // "" alike.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }

        loadRootFragment(
            R.id.frameLayout,
            ContactTrainerRootFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
