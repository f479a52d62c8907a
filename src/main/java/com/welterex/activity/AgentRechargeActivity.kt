/*
 * Opens a screen hosting AgentRechargeRootFragment, handing it the showBack flag and title from
 * the launching Intent.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentRechargeRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

class AgentRechargeActivity : BaseActivity() {
    companion object {
        /**
         * Tracks the newest instance to run initView; accessing it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentRechargeActivity
        /**
         * Defaults mean startActivity(ctx) sends showBack "show" and title "充值"; a null context
         * returns before any Intent is built.
         */
        fun startActivity(mContext: Context?, showBack: String = "show", title: String = "充值") {
            if (mContext == null) return
            val intent = Intent(mContext, AgentRechargeActivity::class.java)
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
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }

        // The root fragment goes into R.id.frameLayout, so the layout from getLayoutResource must
        // provide that id.
        loadRootFragment(R.id.frameLayout, AgentRechargeRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {
    }
}
