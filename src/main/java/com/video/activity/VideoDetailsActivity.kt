/*
 * Opens the detail screen for one video by hosting a VideoDetailsRootFragment. startActivity
 * passes a back-button flag and a video id as extras, and initData feeds them to the fragment.
 * Activity results are not handled here but relayed to the fragment instance held in
 * VideoDetailsRootFragment.mFragment.
 */
package com.video.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.video.fragment.VideoDetailsRootFragment

class VideoDetailsActivity : BaseActivity() {

    companion object {

        /**
         * Written by initView. Reading this lateinit property before then throws.
         */
        lateinit var mActivity: VideoDetailsActivity

        /**
         * showBack is nullable, so a caller may pass null. The extra is then null, and initData
         * keeps "show".
         */
        fun startActivity(context: Context?, showBack: String? = "show",videoId: String = "") {
            if (context == null) return
            val intent = Intent(context, VideoDetailsActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("videoId", videoId)
            context?.startActivity(intent)
        }

    }

    private var showBack = "show"
    private var videoId = ""

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }

        // With no id passed, videoId stays "" and the fragment receives an empty id.
        if (!TextUtils.isEmpty(intent.getStringExtra("videoId"))) {
            videoId = intent.getStringExtra("videoId")
        }

        loadRootFragment(R.id.frameLayout, VideoDetailsRootFragment.newInstance(showBack,videoId))
    }

    override fun setListener() {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded after the superclass call, whatever the request code.
        VideoDetailsRootFragment.mFragment.myActivityResult(requestCode,resultCode,data)
    }
}
