/*
 * Shows the agent record screen by loading AgentRecordRootFragment into activity_common's
 * frameLayout. The launch extras showBack and title are passed on to the fragment, and the
 * companion keeps a static reference to the current activity.
 */
package com.welterex.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welterex.fragment.AgentRecordRootFragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

/**
 * 代理
 * 记录activity
 */
class AgentRecordActivity: BaseActivity() {

    private var showBack:String = ""
    private var title:String = ""

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {

    }

    override fun initData() {
        // Only a non-null, non-empty extra overrides a field, so a missing key or "" leaves it as
        // "".
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            title = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout,AgentRecordRootFragment.newInstance(showBack,title))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    companion object {
        /**
         * Default arguments put "show" and "记录" into the intent; with a null context the call does
         * nothing.
         */
        fun  startActivity(context: Context?,showBack:String = "show",title:String = "记录") {
            val intent  =  Intent(context, AgentRecordActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            context?.startActivity(intent)
        }

        /**
         * Holds the instance that most recently ran initView; it is unset, and throws on read,
         * until then.
         */
        lateinit var mActivity: AgentRecordActivity
    }
}
