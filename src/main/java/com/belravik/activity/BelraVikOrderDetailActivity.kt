/*
 * Hosts the order detail screen: optional showBack, title and id extras override the defaults only
 * when non-null and non-empty, and the three values are passed to BelraVikOrderDetailRootFragment
 * loaded into R.id.frameLayout.
 */
package com.belravik.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.belravik.fragment.BelraVikOrderDetailRootFragment

class BelraVikOrderDetailActivity : BaseActivity() {
    companion object {
        /**
         * Set in initView to the newest instance and unset before that.
         */
        lateinit var mActivity: BelraVikOrderDetailActivity
    }

    //是否显示返回按钮
    private var showBack = "show"
    //页面标题
    private var pageTitle = "订单详情"
    //订单ID
    private var id = ""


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
        // With no id extra, the fragment receives an empty string as the order id.
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            id = intent.getStringExtra("id")
        }
        loadRootFragment(R.id.frameLayout, BelraVikOrderDetailRootFragment.newInstance(showBack, pageTitle, id))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
