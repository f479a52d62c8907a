/*
 * Hosts RalveVioTwoRootFragment in the shared activity_common layout. startActivity packs the
 * showBack, title and cid extras. initData reads them back and passes them to the fragment's
 * newInstance, and the fragment is loaded into frameLayout.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioTwoRootFragment

class RalveVioTwoActivity : BaseActivity() {


    companion object {
        /**
         * Set in initView to the latest instance that has run it. Reading it before any instance
         * has done so throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity : RalveVioTwoActivity
        fun startActivity(context: Context?, showBack: String = "show", title: String = "商城", cid: String = "0") {
            if (context == null) return
            val intent = Intent(context, RalveVioTwoActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("cid", cid)
            context?.startActivity(intent)
        }
    }

    /**
     * 是否显示 返回按钮
     */
    private var getShowBack = ""
    private var getTitle = ""
    private var getCid = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {

    }

    override fun initView() {
        mActivity = this@RalveVioTwoActivity
    }

    override fun initData() {
        // A missing or empty extra leaves the field at "". The fragment then gets "" rather than
        // the companion defaults, such as cid "0", when another intent starts this screen.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")?:""
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")?:""
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("cid"))) {
            getCid = intent.getStringExtra("cid")?:""
        }

        loadRootFragment(R.id.frameLayout, RalveVioTwoRootFragment.newInstance(getShowBack, getTitle, getCid))
    }
}
