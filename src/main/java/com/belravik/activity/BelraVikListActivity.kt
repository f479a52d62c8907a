/*
 * Reads the optional "showBack", "title" and "cid" extras, keeps the defaults for any that are
 * missing or empty, and loads BelraVikListRootFragment with them into R.id.frameLayout.
 */
package com.belravik.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.belravik.fragment.BelraVikListRootFragment

/**
 * Hosts BelraVikListRootFragment for a single category that is picked by the "cid" extra.
 */
class BelraVikListActivity : BaseActivity() {

    //是否显示返回按钮
    private var getShowBack = "show"

    //标题
    private var getTitle = "分类列表"

    //分类cid
    private var getCid = ""

    companion object {
        /**
         * Assigned only in initView; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: BelraVikListActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        // With no "cid" extra, the fragment gets an empty category id while the title still falls
        // back to the category-list default.
        if (!TextUtils.isEmpty(intent.getStringExtra("cid"))) {
            getCid = intent.getStringExtra("cid")
        }
        // The arguments are passed by position in the order showBack, title, cid.
        loadRootFragment(R.id.frameLayout, BelraVikListRootFragment.newInstance(getShowBack, getTitle, getCid))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
