/*
 * Opens the purchased-videos screen by hosting a VideoOrderRootFragment. startActivity writes the
 * documented showBack and title into the Intent. initData reads them back, ignoring empty ones,
 * and passes them to the fragment. initView records the running instance in the companion.
 */
package com.video.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.video.fragment.VideoOrderRootFragment

class VideoOrderActivity : BaseActivity() {

    companion object {

        /**
         * Lateinit and filled in initView. Any read before that throws.
         */
        lateinit var mActivity: VideoOrderActivity

        /**
         * @param showBack 是否展示返回按钮 显示show
         * @param title 标题
         */
        fun startActivity(context: Context?, showBack: String = "show",title: String = "已购视频") {
            // Does nothing when context is null.
            if (context == null) return
            val intent = Intent(context, VideoOrderActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)

        }
    }

    private var showBack = "show"
    private var title = ""

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // An empty or absent extra leaves the field default in place, for example showBack "show".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout, VideoOrderRootFragment.newInstance(showBack,title))
    }

    override fun setListener() {

    }
}
