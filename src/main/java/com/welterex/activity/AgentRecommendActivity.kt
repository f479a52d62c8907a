/*
 * Opens a screen hosting AgentRecommendRootFragment, passing it the showBack flag and title that
 * startActivity writes into the Intent.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentRecommendRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

class AgentRecommendActivity : BaseActivity() {
    companion object {
        /**
         * Refreshed by initView with each instance; reading it before the first initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentRecommendActivity
        fun startActivity(
            mContext: Context?,
            showBack: String = "show",
            title: String = "推荐代理人"
        ) {
            if (mContext == null) return
            val intent = Intent(mContext, AgentRecommendActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            mContext?.startActivity(intent)
        }
    }

    private var showBack: String = ""
    private var title: String = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // Missing or empty extras skip the !! read, leaving showBack and title as the empty
        // strings they were declared with.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }

        // Both values, possibly empty, go straight to AgentRecommendRootFragment.newInstance,
        // attached in R.id.frameLayout.
        loadRootFragment(R.id.frameLayout, AgentRecommendRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {
    }
}
