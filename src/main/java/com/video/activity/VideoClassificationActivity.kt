/*
 * Opens a screen filled by a VideoClassificationRootFragment. startActivity stores a back-button
 * flag and a title as Intent extras, and initData copies the non-empty ones over the field
 * defaults before building the fragment from them. initView keeps the current instance in the
 * companion for other code to reach.
 */
package com.video.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.video.fragment.VideoClassificationRootFragment

class VideoClassificationActivity : BaseActivity() {

    companion object {

        /**
         * Assigned in initView and lateinit, so it throws if read before that.
         */
        lateinit var mActivity: VideoClassificationActivity

        fun startActivity(context: Context?, showBack: String = "show",title: String = "视频分类") {
            if (context == null) return
            val intent = Intent(context, VideoClassificationActivity::class.java)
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
        // A missing or empty extra keeps the default, so showBack stays "show" and title stays "".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout, VideoClassificationRootFragment.newInstance(showBack,title))
    }

    override fun setListener() {

    }
}
