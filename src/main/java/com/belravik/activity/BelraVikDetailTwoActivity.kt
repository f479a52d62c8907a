/*
 * Reads the optional "showBack", "title" and "brandId" extras and passes all three to
 * BelraVikDetailTwoRootFragment, which is loaded into R.id.frameLayout.
 */
package com.belravik.activity

import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.belravik.fragment.BelraVikDetailTwoRootFragment

/**
 * 影视会员详情二。
 */
class BelraVikDetailTwoActivity : BaseActivity() {

    //是否显示返回按钮
    private var getShowBack = "show"

    //标题
    private var getTitle = ""

    //品牌ID
    private var getBrandId = ""

    companion object {
        /**
         * Assigned only in initView; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: BelraVikDetailTwoActivity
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
        // Title and brand id default to empty strings, so a launch without these extras hands the
        // fragment empty values.
        if (!TextUtils.isEmpty(intent.getStringExtra("brandId"))) {
            getBrandId = intent.getStringExtra("brandId")
        }
        // The three values are passed by position, so their order here decides which one the
        // fragment treats as the title and which as the brand id.
        loadRootFragment(R.id.frameLayout, BelraVikDetailTwoRootFragment.newInstance(getShowBack, getTitle,getBrandId))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
