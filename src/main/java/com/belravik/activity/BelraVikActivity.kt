/*
 * Reads the optional "showBack" and "title" extras and passes them to BelraVikRootFragment, which
 * is loaded into R.id.frameLayout of the shared activity_common layout.
 */
package com.belravik.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.belravik.fragment.BelraVikRootFragment

/**
 * Host activity that reads optional intent extras and loads BelraVikRootFragment into the
 * shared frame layout.
 */
class BelraVikActivity : BaseActivity() {

    //是否显示返回按钮
    private var getShowBack = "show"

    //标题
    private var getTitle = "影视会员"

    companion object {
        /**
         * Only assigned in initView, so reading it before that throws
         * UninitializedPropertyAccessException; it refers to the most recently initialized
         * instance.
         */
        lateinit var mActivity: BelraVikActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // TextUtils.isEmpty is true for a missing or empty extra, so in that case the defaults
        // "show" and the member title stay in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout, BelraVikRootFragment.newInstance(getShowBack, getTitle))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
