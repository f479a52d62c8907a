/*
 * Opens a screen that hosts AgentCommissionDetailsRootFragment, handing it the showBack flag and
 * title carried as Intent extras from startActivity to initData.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentCommissionDetailsRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

class AgentCommissionDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Set by initView to the latest instance; reading it before any instance reaches initView
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentCommissionDetailsActivity
        fun startActivity(
            mContext: Context?, showBack: String = "show", title: String = "佣金明细"
        ) {
            if (mContext == null) return
            val intent = Intent(mContext, AgentCommissionDetailsActivity::class.java)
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
        // TextUtils.isEmpty is true for null as well as "", so the !! only runs on a present,
        // non-empty extra; a caller passing title "" leaves title empty here.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }

        loadRootFragment(
            R.id.frameLayout, AgentCommissionDetailsRootFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
