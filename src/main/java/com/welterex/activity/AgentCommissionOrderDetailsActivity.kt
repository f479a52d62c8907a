/*
 * Opens a screen hosting AgentCommissionOrderDetailsRootFragment, whose showBack flag and title
 * travel as Intent extras from startActivity to initData.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentCommissionOrderDetailsRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

class AgentCommissionOrderDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Points to whichever instance last ran initView; any read before the first initView
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentCommissionOrderDetailsActivity
        fun startActivity(
            mContext: Context?, showBack: String = "show", title: String = "佣金订单明细"
        ) {
            if (mContext == null) return
            val intent = Intent(mContext, AgentCommissionOrderDetailsActivity::class.java)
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

        // The fragment is attached to the R.id.frameLayout container, so the layout from
        // getLayoutResource must provide that id; when the caller omits title, the value here is
        // the startActivity default.
        loadRootFragment(
            R.id.frameLayout,
            AgentCommissionOrderDetailsRootFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
