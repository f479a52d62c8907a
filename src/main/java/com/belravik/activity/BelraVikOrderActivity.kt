/*
 * Hosts the order list screen: optional showBack, title and position extras from the launching
 * intent replace the defaults only when non-empty, since TextUtils.isEmpty treats null and ""
 * alike, and all three values go to BelraVikOrderRootFragment loaded into R.id.frameLayout.
 */
package com.belravik.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.belravik.fragment.BelraVikOrderRootFragment

class BelraVikOrderActivity : BaseActivity() {
    companion object {
        /**
         * Holds the instance whose initView ran most recently; it is unset until then, and reading
         * it earlier throws.
         */
        lateinit var mActivity: BelraVikOrderActivity
    }

    //是否显示返回按钮
    private var showBack = "show"
    //页面标题
    private var pageTitle = "我的订单"
    //第一个显示位置
    private var firstPosition = "0"



    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            pageTitle = intent.getStringExtra("title")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("position"))) {
            firstPosition = intent.getStringExtra("position")
        }
        loadRootFragment(R.id.frameLayout, BelraVikOrderRootFragment.newInstance(showBack, pageTitle, firstPosition))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
