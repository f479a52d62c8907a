/*
 * Opens the live room list screen. startActivity puts showBack and title into the intent, and
 * initData copies each non-empty one into a field and passes both to the root fragment in the
 * frame layout. mActivity keeps the latest instance.
 */
package com.dalrano.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.dalrano.fragment.DouYinLiveRoomListRootFragment
import com.cyvenia.oem.R

/**
 * description ：点击直播的详情列表
 */
class DouYinLiveRoomListActivity : BaseActivity() {

    //获取返回键的状态，默认是显示的，非显示的传递过来
    private var getShowBack: String = ""
    private var getTitle: String = ""


    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    companion object {
        /**
         * This is lateinit and set in initView, so it throws if read before any instance has
         * reached initView.
         */
        lateinit var mActivity: DouYinLiveRoomListActivity

        /**
         * is是否显示返回按钮
         * title 标题
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "抖音直播") {
            if (context == null) return
            val intent = Intent(context, DouYinLiveRoomListActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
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
        //标题信息
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        loadRootFragment(R.id.frameLayout, DouYinLiveRoomListRootFragment.newInstance(getShowBack, getTitle))
    }
}
