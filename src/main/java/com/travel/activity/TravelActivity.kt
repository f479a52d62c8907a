/*
 * Hosts one TravelRootFragment, passing it the showBack and title extras, and forwards activity
 * results to it. The companion builds the launching intent and keeps the activity in mActivity.
 * onActivityResult depends on TravelRootFragment.mFragment being set before any result arrives.
 */
package com.travel.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.travel.fragment.TravelRootFragment

/**
 * Hosts TravelRootFragment and forwards activity results to it.
 */
class TravelActivity : BaseActivity() {


    companion object{

        /**
         * Each instance overwrites this in initView, so it points at the most recently initialised
         * activity.
         */
        lateinit var mActivity:TravelActivity

        fun startActivity(context: Context?, showBack:String = "show", title:String = "") {
            if (context == null) return
            val intent = Intent(context, TravelActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            context?.apply { startActivity(intent) }
        }
    }

    private var showBack = ""
    private var title = ""
    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // Missing or empty extras keep the empty defaults, which reach the fragment unchanged.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            title = intent.getStringExtra("title")!!
        }
        loadRootFragment(R.id.frameLayout,TravelRootFragment.newInstance(showBack,title))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes through the fragment's static reference after the base handling in super
        // has run.
        TravelRootFragment.mFragment.myActivityResult(requestCode,resultCode,data)
    }

    override fun setListener() {
    }

    override fun getLayoutResource(): Int = R.layout.activity_common
}
