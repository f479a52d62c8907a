/*
 * Starts and hosts LifeRechargeOrderRootFragment. startActivity packs a back flag, a title and a
 * type into an intent, and initData reads each one back and builds the fragment in the shared
 * activity_common container. A static field exposes the instance that most recently ran initView.
 */
package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.LifeRechargeOrderRootFragment

class LifeRechargeOrderActivity : BaseActivity() {

    companion object {
        /**
         * Overwritten by each instance in initView; reading it before any has run throws.
         */
        lateinit var mActivity: LifeRechargeOrderActivity

        /**
         * A null context makes this a no-op.
         */
        fun startActivity(context: Context?, showBack:String = "show", title: String="缴费记录", type: String = "") {
            if (context == null) return
            val intent = Intent(context, LifeRechargeOrderActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }
    /**
     * All three start empty. Through startActivity's defaults they become "show" and the default
     * title, while type stays "" because the sent "" fails the isEmpty check.
     */
    private var showBack = ""
    private var title = ""
    private var type = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // Each extra falls back on its own, so a launch carrying only title still passes "" for
        // showBack and type.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            type = intent.getStringExtra("type")
        }

        // The arguments go in the factory's order: showBack, title, type.
        loadRootFragment(
            R.id.frameLayout,
            LifeRechargeOrderRootFragment.newInstance(showBack, title, type)
        )
    }

    override fun setListener() {
    }
}
