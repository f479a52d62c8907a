/*
 * Starts and hosts LifeRechargeRootFragment. startActivity packs a back flag and a type into an
 * intent, and initData reads them back and builds the fragment in the shared activity_common
 * container. onActivityResult then passes results delivered to this activity on to that fragment
 * through its static mFragment, so the fragment must exist by the time a result arrives.
 */
package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.LifeRechargeRootFragment

class LifeRechargeActivity : BaseActivity() {

    companion object {
        /**
         * Set in initView to the newest instance; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: LifeRechargeActivity

        /**
         * Always sends a type extra; the default empty string makes initData keep type as "". A
         * null showBack (CommonClickHelper passes one) keeps the screen's "show".
         */
        fun startActivity(context: Context?, showBack: String? = "show", type: String = "") {
            if (context == null) return
            val intent = Intent(context, LifeRechargeActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }
    private var showBack = "show"
    /**
     * Stays "" when the extra is absent or empty; for example, startActivity(ctx) sends type "",
     * and isEmpty keeps this default.
     */
    private var type = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            type = intent.getStringExtra("type")
        }

        loadRootFragment(
            R.id.frameLayout,
            LifeRechargeRootFragment.newInstance(showBack, type)
        )
    }

    // Hand the result on to the root fragment
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, and the fragment then receives every request and result code
        // unfiltered, with data possibly null.
        super.onActivityResult(requestCode, resultCode, data)
        LifeRechargeRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }

    override fun setListener() {
    }
}
