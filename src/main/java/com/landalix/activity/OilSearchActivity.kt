/*
 * Hosts the oil search screen. It reads the showBack and keyWord extras, which fall back to "show"
 * and an empty string when missing or empty. It loads OilSearchRootFragment, built from those
 * values, as the root of frameLayout. It also passes each activity restart on to the fragment's
 * static instance.
 */
package com.landalix.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.landalix.fragment.OilSearchRootFragment

class OilSearchActivity : BaseActivity() {

    companion object {
        lateinit var mActivity: OilSearchActivity
    }

    override fun getLayoutResource(): Int = R.layout.activity_common
    private var showBack = "show"
    private var keyWord = ""

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {

    }

    override fun initData() {

        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            keyWord = intent.getStringExtra("keyWord")!!
        }

        loadRootFragment(R.id.frameLayout, OilSearchRootFragment.newInstance(showBack, keyWord))
    }

    override fun onRestart() {
        super.onRestart()

        // Any exception thrown while reaching or restarting the fragment is printed, so the
        // activity's own restart still finishes.
        try {
            OilSearchRootFragment.mFragment.onRestart()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
