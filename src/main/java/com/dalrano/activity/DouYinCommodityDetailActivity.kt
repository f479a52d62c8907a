/*
 * Opens the item detail screen. startActivity puts showBack, title and itemId into the intent, and
 * initData copies each non-empty one into a field and hands all three to the root fragment it
 * loads. mActivity holds the latest instance once initView has run.
 */
package com.dalrano.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.dalrano.fragment.DouYinCommodityDetailRootFragment
import com.cyvenia.oem.R

/**
 * description ：商品详情页面
 */
class DouYinCommodityDetailActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    //获取返回键的状态，默认是显示的，非显示的传递过来
    private var getShowBack: String = ""
    private var getTitle: String = ""
    private var getItemId: String = ""

    companion object {
        lateinit var mActivity: DouYinCommodityDetailActivity

        /**
         * is是否显示返回按钮
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "商品详情", itemId: String = "") {
            if (context == null) return
            val intent = Intent(context, DouYinCommodityDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("itemId", itemId)
            context?.startActivity(intent)
        }
    }

    override fun setListener() {
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        //返回按钮是否显示，show显示，其他的隐藏
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        //标题
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        //商品ID
        if (!TextUtils.isEmpty(intent.getStringExtra("itemId"))) {
            getItemId = intent.getStringExtra("itemId")!!
        }
        loadRootFragment(R.id.frameLayout, DouYinCommodityDetailRootFragment.newInstance(getShowBack, getTitle, getItemId))
    }
}
