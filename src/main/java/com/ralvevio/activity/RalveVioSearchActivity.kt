/*
 * Opens the theme's commodity list through RalveVioHelper with the back button shown, so the user
 * can search by keyword; the activity has no launcher of its own.
 */
package com.ralvevio.activity

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.utils.RalveVioHelper
import com.utils.StringHelper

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
        // 主题 "0" 的列表把标题放在标题栏;其他主题的列表把标题写进搜索框当关键字,故不给标题
        loadRootFragment(R.id.frameLayout, RalveVioHelper.toRalveVioCommodityListFragment(this, "show", if ("0" == StringHelper.getRalveVioThem(this)) "搜索" else ""))
    }
}
