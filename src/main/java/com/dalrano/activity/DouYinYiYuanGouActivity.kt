/*
 * Hosts DouYinYiYuanGouRootFragment in the frameLayout of the activity_common layout and passes it
 * the "showBack" extra from the intent. The activity sets no listeners of its own, and initData
 * loads the fragment only after reading the extra.
 */
package com.dalrano.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.dalrano.fragment.DouYinYiYuanGouRootFragment
import com.cyvenia.oem.R

class DouYinYiYuanGouActivity : BaseActivity() {
    companion object {
        lateinit var mActivity: DouYinYiYuanGouActivity

        fun startActivity(mContext: Context?, showBack: String = "show") {
            if (mContext == null) return
            val intent = Intent(mContext, DouYinYiYuanGouActivity::class.java)
            intent.putExtra("showBack", showBack)
            mContext?.startActivity(intent)
        }
    }

    /**
     * Stays empty when the intent has no extra, in which case the fragment receives an empty
     * string rather than "show".
     */
    private var getShowBack = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {

    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }

        loadRootFragment(R.id.frameLayout, DouYinYiYuanGouRootFragment.newInstance(getShowBack))
    }
}
