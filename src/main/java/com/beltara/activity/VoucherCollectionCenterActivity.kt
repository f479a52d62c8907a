/*
 * Hosts the voucher collection centre by loading VoucherCollectionCenterRootFragment into
 * frameLayout of activity_common, handing it showBack, title and shopId from the intent; any extra
 * that is missing or empty leaves its field at the default.
 */
package com.beltara.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.VoucherCollectionCenterRootFragment

class VoucherCollectionCenterActivity : BaseActivity() {

    companion object {
        lateinit var mActivity: VoucherCollectionCenterActivity
    }

    private var showBack = "show" //是否有返回按钮 show有、hide没有
    private var title = "领券中心"
    /**
     * Stays empty when no shop id is passed, and that empty value still goes to the fragment.
     */
    private var shopId = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {}

    override fun initData() {
        if (!intent.getStringExtra("showBack").isNullOrEmpty()) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!intent.getStringExtra("title").isNullOrEmpty()) {
            title = intent.getStringExtra("title")
        }
        if (!intent.getStringExtra("shopId").isNullOrEmpty()) {
            shopId = intent.getStringExtra("shopId")
        }
        loadRootFragment(R.id.frameLayout, VoucherCollectionCenterRootFragment.newInstance(showBack, title, shopId))
    }

}
