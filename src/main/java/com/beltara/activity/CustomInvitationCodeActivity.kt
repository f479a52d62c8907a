/*
 * Hosts CustomInvitationCodeRootFragment in the shared activity_common container, passing a
 * back-button flag and title that the launching intent may override, and exposes itself through a
 * static field set in initView.
 */
package com.beltara.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.CustomInvitationCodeRootFragment

class CustomInvitationCodeActivity : BaseActivity() {

    companion object {
        /**
         * Latest instance to run initView; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: CustomInvitationCodeActivity
    }

    private var showBack = "show"
    private var title = "自定义邀请码"

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // A null or empty extra keeps the default, because TextUtils.isEmpty is true for both.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }

        loadRootFragment(
            R.id.frameLayout,
            CustomInvitationCodeRootFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
