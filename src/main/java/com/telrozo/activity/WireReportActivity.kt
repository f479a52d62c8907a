/*
 * Opens a screen that shows WireReportRootFragment inside R.id.frameLayout, following the same
 * Intent-extra flow as the copywriting screen. startActivity writes showBack and title, and
 * initData reads them and builds the fragment from them.
 */
package com.telrozo.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.telrozo.fragment.WireReportRootFragment

class WireReportActivity : BaseActivity(){

    private var showBack : String = "show"
    private var pageTitle : String = ""
    companion object{
        /**
         * Set to the current instance in initView. Reading it before that assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: WireReportActivity
        fun startActivity(context: Context?,showBack : String = "show",title : String = "线报中心"){
            if (context == null) return
            val intent = Intent(context, WireReportActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")!!
        }

        // Callers that rely on the default title get "线报中心" here. Only an Intent with a missing or
        // empty title leaves pageTitle as "".
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            pageTitle = intent.getStringExtra("title")!!
        }

        loadRootFragment(
            R.id.frameLayout,
            WireReportRootFragment.newInstance(showBack,pageTitle)
        )
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
