/*
 * Opens a screen hosting AgentLoginRootFragment, passing along the showBack flag and title that
 * startActivity puts into the Intent.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentLoginRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

class AgentLoginActivity : BaseActivity() {
    companion object {
        /**
         * Assigned in initView to the current instance; touching it before that assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentLoginActivity
        fun startActivity(mContext: Context?, showBack: String = "show", title: String = "代理人登录") {
            // A null context returns silently, so no screen opens and no error reaches the caller.
            if (mContext == null) return
            val intent = Intent(mContext, AgentLoginActivity::class.java)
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
        // Empty or missing extras skip the !! read and keep the empty field defaults.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }

        loadRootFragment(R.id.frameLayout, AgentLoginRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {
    }
}
