/*
 * Shows the user's coupons by loading NearShopMyCouponRootFragment into the common layout. The
 * running instance is published through the companion mActivity so other code can reach it.
 */
package com.draderia.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopMyCouponRootFragment

class NearShopMyCouponActivity : BaseActivity() {

    /**
     * These defaults stay in place when the showBack or title extra is missing or empty.
     */
    private var showBack = "show"
    private var title = "我的卡券"
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        loadRootFragment(R.id.frameLayout, NearShopMyCouponRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {

    }

    companion object {
        /**
         * Set in initView. Reading it before any instance has run initView throws, and afterwards
         * it holds the most recent instance to run initView.
         */
        lateinit var mActivity: NearShopMyCouponActivity
    }
}
