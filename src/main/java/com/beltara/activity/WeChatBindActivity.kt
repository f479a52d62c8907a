/*
 * Hosts WeChat authorization by loading WeChatBindRootFragment into frameLayout of activity_common
 * with the showBack and title extras, falling back to "show" and the preset title when either is
 * missing or empty; mActivity points at the latest instance once initView runs.
 */
package com.beltara.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.WeChatBindRootFragment

class WeChatBindActivity : BaseActivity() {

    companion object {
        lateinit var mActivity: WeChatBindActivity
    }

    private var showBack = "show" //是否有返回按钮 show有、hide没有
    private var title = "微信授权"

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
        loadRootFragment(R.id.frameLayout, WeChatBindRootFragment.newInstance(showBack, title))
    }

}
