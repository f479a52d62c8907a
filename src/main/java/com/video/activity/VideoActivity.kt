/*
 * Opens a screen whose content is a VideoRootFragment. startActivity packs a back-button flag and
 * a title into the Intent, initData reads them back and hands them to the fragment, and initView
 * publishes the running instance in the companion.
 */
package com.video.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.video.fragment.VideoRootFragment

class VideoActivity : BaseActivity() {

    companion object {

        /**
         * Set by initView. Because it is lateinit, reading it before any instance has run initView
         * throws.
         */
        lateinit var mActivity: VideoActivity

        fun startActivity(context: Context?, showBack: String = "show", title: String = "视频") {
            // With a null context nothing is started.
            if (context == null) return
            val intent = Intent(context, VideoActivity::class.java)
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
        // isEmpty is true for a missing or empty extra, so the field default stays: passing title
        // = "" leaves title as "".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }

        loadRootFragment(R.id.frameLayout, VideoRootFragment.newInstance(showBack,title))
    }

    override fun setListener() {

    }
}
