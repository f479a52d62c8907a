/*
 * Shows RalveVioClassifyListRootFragment in the frameLayout container of activity_common.
 * startActivity puts a showBack string into the intent, and initData reads it back, keeps the
 * default when it is absent or empty, and hands it to the fragment's factory.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioClassifyListRootFragment

/**
 * Hosts a RalveVioClassifyListRootFragment in the shared single-frame layout and forwards only
 * the showBack flag to it.
 */
class RalveVioClassifyListActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    /**
     * Stays "show" unless the intent carries a non-empty showBack extra, so this activity does not
     * pass an empty flag to the fragment.
     */
    private var getShowBack: String = "show"

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }

        loadRootFragment(
            R.id.frameLayout,
            RalveVioClassifyListRootFragment.newInstance(getShowBack)
        )
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
    }

    companion object {
        /**
         * initView sets this to the latest instance; because it is lateinit, reading it before any
         * initView has run throws.
         */
        lateinit var mActivity: RalveVioClassifyListActivity

        fun startActivity(
            context: Context?,
            showBack: String = "show"
        ) {
            if (context == null) return
            val intent = Intent(context, RalveVioClassifyListActivity::class.java)
            intent.putExtra("showBack", showBack)
            context?.startActivity(intent)
        }
    }
}
