/*
 * Opens a screen that hosts AgentAccountDetailsRootFragment, passing it the back-button flag and
 * title that startActivity stores as Intent extras and initData reads back.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentAccountDetailsRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

/**
 * 账户明细
 */
class AgentAccountDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Holds the instance whose initView ran most recently; reading it before any instance has
         * run initView throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentAccountDetailsActivity
        fun startActivity(mContext: Context?, showBack: String = "show", title: String = "") {
            if (mContext == null) return
            val intent = Intent(mContext, AgentAccountDetailsActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            mContext?.startActivity(intent)
        }
    }

    private var showBack: String = ""
    /**
     * Fallback title: startActivity's default empty title fails the TextUtils.isEmpty check in
     * initData, so calling startActivity(ctx) leaves this value in place.
     */
    private var title: String = "账户明细"

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }

        loadRootFragment(
            R.id.frameLayout, AgentAccountDetailsRootFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
