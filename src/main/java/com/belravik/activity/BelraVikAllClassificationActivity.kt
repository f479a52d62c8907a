/*
 * Works like the other host activities here: the optional "showBack" and "title" extras override
 * the defaults, then BelraVikAllClassificationRootFragment is loaded into R.id.frameLayout with
 * both values.
 */
package com.belravik.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.belravik.fragment.BelraVikAllClassificationRootFragment

/**
 * Hosts BelraVikAllClassificationRootFragment; its back button and title default to "show"
 * and the all-categories title.
 */
class BelraVikAllClassificationActivity : BaseActivity() {

    //是否显示返回按钮
    private var getShowBack = "show"

    //标题
    private var getTitle = "全部分类"

    companion object {
        /**
         * Set to this instance in initView; any read before that throws
         * UninitializedPropertyAccessException, and a later instance replaces the reference.
         */
        lateinit var mActivity: BelraVikAllClassificationActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // A missing or empty extra leaves the default in place; for example, a launch with no
        // "title" extra keeps the all-categories title.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout, BelraVikAllClassificationRootFragment.newInstance(getShowBack, getTitle))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
