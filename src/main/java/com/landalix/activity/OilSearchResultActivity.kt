/*
 * Reads the showBack and keyWord extras, keeping "show" and an empty string when they are missing
 * or empty. It then loads OilSearchResultRootFragment, built from both values, as the root of
 * frameLayout.
 */
package com.landalix.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.landalix.fragment.OilSearchResultRootFragment

class OilSearchResultActivity : BaseActivity() {

    companion object {
        lateinit var mActivity: OilSearchResultActivity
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

        // The fragment receives the keyword as read, so an empty keyword reaches it as an empty
        // string, never as null.
        loadRootFragment(R.id.frameLayout, OilSearchResultRootFragment.newInstance(showBack, keyWord))
    }

}
