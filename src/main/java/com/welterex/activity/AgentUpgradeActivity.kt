/*
 * Shows the agent upgrade screen by loading AgentUpgradeRootFragment into activity_common's
 * frameLayout. The showBack and title extras from startActivity are forwarded to that fragment.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentUpgradeRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

/**
 * 代理
 * 升级activity
 */
class AgentUpgradeActivity: BaseActivity() {

    private var showBack:String = ""
    private var title:String = ""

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
            // The empty check skips a missing or "" title, leaving the field as "".
            title = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout,AgentUpgradeRootFragment.newInstance(showBack,title))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    companion object {
        /**
         * The default title is "", so a call with defaults leads initData to skip the title and
         * create the fragment with ("show", "").
         */
        fun  startActivity(context: Context?,showBack:String = "show",title:String = "") {
            val intent  =  Intent(context, AgentUpgradeActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            context?.startActivity(intent)
        }

        /**
         * Points at the latest instance after its initView; accessing it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: AgentUpgradeActivity
    }
}
