/*
 * Hosts CardAgentApplyFragment in the shared activity_common container, passing it a back-button
 * flag and a title that the launching intent may override, and publishes itself through a static
 * field once initView runs.
 */
package com.beltara.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.CardAgentApplyFragment

class CardAgentApplyActivity : BaseActivity() {

    companion object {
        /**
         * Holds the most recently initialized instance; reading it before any instance has reached
         * initView throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: CardAgentApplyActivity
    }

    private var showBack = "show"
    private var title = "定卡/代理"

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // TextUtils.isEmpty is true for a missing (null) extra and for "", so either case keeps
        // the field's default.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }

        loadRootFragment(
            R.id.frameLayout,
            CardAgentApplyFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
