/*
 * Shows the agent withdrawal screen by loading AgentWithdrawalsRootFragment into activity_common's
 * frameLayout. Launch extras are forwarded to the fragment, and the title can fall back to a value
 * set in the class.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentWithdrawalsRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

/**
 * 代理
 * 提现activity
 */
class AgentWithdrawalsActivity: BaseActivity() {

    private var showBack:String = ""
    /**
     * This fallback is used whenever the title extra is missing or empty.
     */
    private var title:String = "提现"

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {

    }

    override fun initData() {
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            // Example: startActivity with defaults sends title "", which fails this check, so the
            // fragment still receives "提现".
            title = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout,AgentWithdrawalsRootFragment.newInstance(showBack,title))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    companion object {
        fun  startActivity(context: Context?,showBack:String = "show",title:String = "") {
            val intent  =  Intent(context, AgentWithdrawalsActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            context?.startActivity(intent)
        }

        /**
         * Set by initView to the current instance; reading it before that throws.
         */
        lateinit var mActivity: AgentWithdrawalsActivity
    }
}
