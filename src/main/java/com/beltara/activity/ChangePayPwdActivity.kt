/*
 * Starts and hosts ChangePayPwdRootFragment: startActivity packs a back flag and a title into an
 * intent, and initData reads them back and builds the fragment inside the shared activity_common
 * container. A static field exposes the instance that most recently ran initView.
 */
package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.ChangePayPwdRootFragment

class ChangePayPwdActivity : BaseActivity() {

    companion object {
        /**
         * Assigned in initView and overwritten by each new instance; reading it before any
         * instance gets there throws.
         */
        lateinit var mActivity: ChangePayPwdActivity

        /**
         * A null context makes this a no-op.
         */
        fun startActivity(context: Context?, showBack:String = "show", title: String= "重置支付密码") {
            if (context == null) return
            val intent = Intent(context, ChangePayPwdActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }
    /**
     * Unlike startActivity's "show" and title defaults, these start empty, so a launch that
     * bypasses startActivity and omits the extras hands "" to the fragment.
     */
    private var showBack = ""
    private var title = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // A null or empty extra leaves the empty default in place.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }

        loadRootFragment(
            R.id.frameLayout,
            ChangePayPwdRootFragment.newInstance(showBack, title)
        )
    }

    override fun setListener() {
    }
}
