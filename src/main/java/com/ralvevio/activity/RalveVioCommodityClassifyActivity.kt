/*
 * Shows RalveVioCommodityClassifyRootFragment in the frameLayout container of activity_common and
 * passes it the showBack string that startActivity puts into the intent.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioCommodityClassifyRootFragment

/**
 * Hosts a RalveVioCommodityClassifyRootFragment and forwards only the showBack flag to it.
 */
class RalveVioCommodityClassifyActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    /**
     * Starts empty, unlike the "show" default of startActivity, so an intent whose showBack extra
     * is missing or empty gives the fragment an empty string.
     */
    private var getShowBack: String = ""

    override fun initData() {
        // TextUtils.isEmpty is true for null as well as for "", so once this check passes, the !!
        // on the next line cannot throw.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }

        loadRootFragment(
            R.id.frameLayout,
            RalveVioCommodityClassifyRootFragment.newInstance(getShowBack)
        )
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
    }

    companion object {
        lateinit var mActivity: RalveVioCommodityClassifyActivity

        fun startActivity(
            context: Context?,
            showBack: String = "show"
        ) {
            if (context == null) return
            val intent = Intent(context, RalveVioCommodityClassifyActivity::class.java)
            intent.putExtra("showBack", showBack)
            context?.startActivity(intent)
        }
    }
}
