/*
 * Opens a screen hosting AgentOfflineRechargeRootFragment, giving it the showBack flag and title
 * sent as Intent extras by startActivity.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentOfflineRechargeRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

class AgentOfflineRechargeActivity : BaseActivity() {
    companion object {
        /**
         * initView overwrites this with each new instance; a read before any initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentOfflineRechargeActivity
        fun startActivity(mContext: Context?, showBack: String = "show", title: String = "线下充值") {
            // A null context ends the call without starting the activity.
            if (mContext == null) return
            val intent = Intent(mContext, AgentOfflineRechargeActivity::class.java)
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
        // TextUtils.isEmpty treats null and "" alike, so the !! reads only a present, non-empty
        // extra and the field keeps "" otherwise.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }

        loadRootFragment(
            R.id.frameLayout,
            AgentOfflineRechargeRootFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
