package com.ralvevio.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.utils.RalveVioHelper

/**
 * 积分商城搜索:主题对应的商品列表页,由其搜索框按关键字查找
 */
class RalveVioSearchActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, RalveVioHelper.toRalveVioCommodityListFragment(this, "show", "搜索"))
    }
}
