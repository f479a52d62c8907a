/*
 * Opens the item list screen. startActivity puts showBack and keyWord into the intent, and
 * initData copies each non-empty one into a field and passes both to the root fragment. mActivity
 * holds the latest instance after initView.
 */
package com.dalrano.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.dalrano.fragment.DouYinCommodityListRootFragment
import com.cyvenia.oem.R

/**
 * description ：商品列表页面
 */
class DouYinCommodityListActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    //获取返回键的状态，默认是显示的，非显示的传递过来
    private var getShowBack: String = ""
    private var getKeyWord: String = ""

    companion object {
        /**
         * Reading this before any instance's initView has run throws, since it is lateinit.
         */
        lateinit var mActivity: DouYinCommodityListActivity

        /**
         * is是否显示返回按钮
         */
        fun startActivity(context: Context?, showBack: String = "show", keyWord: String = "") {
            if (context == null) return
            val intent = Intent(context, DouYinCommodityListActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("keyWord", keyWord)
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
        //keyWord 关键字
        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            getKeyWord = intent.getStringExtra("keyWord")!!
        }

        loadRootFragment(R.id.frameLayout, DouYinCommodityListRootFragment.newInstance(getShowBack, getKeyWord))
    }
}
