/*
 * Reads the optional "showBack" and "id" extras and loads BelraVikDetailRootFragment with them
 * into R.id.frameLayout.
 */
package com.belravik.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.belravik.fragment.BelraVikDetailRootFragment

/**
 * Hosts BelraVikDetailRootFragment for a single item that is picked by the "id" extra.
 */
class BelraVikDetailActivity : BaseActivity() {

    //是否显示返回按钮
    private var getShowBack = "show"

    //ID
    private var getId = ""

    companion object {
        /**
         * Assigned only in initView; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: BelraVikDetailActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        // Without a non-empty "id" extra, the fragment receives an empty string as its id and
        // "show" for the back button.
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getId = intent.getStringExtra("id")
        }
        loadRootFragment(R.id.frameLayout, BelraVikDetailRootFragment.newInstance(getShowBack, getId))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
