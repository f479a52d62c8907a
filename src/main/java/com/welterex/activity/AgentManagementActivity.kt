/*
 * Opens a screen hosting AgentManagementRootFragment, forwarding the showBack flag and title that
 * startActivity stores in the Intent.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentManagementRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

class AgentManagementActivity : BaseActivity() {
    companion object {
        /**
         * Refers to the instance that most recently ran initView; before the first such call,
         * reading it throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentManagementActivity
        fun startActivity(
            mContext: Context?,
            showBack: String = "show",
            title: String = "代理人管理"
        ) {
            if (mContext == null) return
            val intent = Intent(mContext, AgentManagementActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            mContext?.startActivity(intent)
        }
    }

    /**
     * Empty until initData copies a non-empty showBack extra; startActivity sends "show" unless
     * the caller overrides it.
     */
    private var showBack: String = ""
    private var title: String = ""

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

        // Placed in R.id.frameLayout, which the activity_common layout must therefore contain.
        loadRootFragment(R.id.frameLayout, AgentManagementRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {
    }
}
