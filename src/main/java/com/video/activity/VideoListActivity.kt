/*
 * Opens a list screen backed by a VideoListRootFragment. startActivity puts four string extras on
 * the Intent: back-button flag, title, pid and childrenId. initData copies each non-empty one over
 * its field default and passes all four to the fragment in that order. initView exposes the live
 * instance through the companion.
 */
package com.video.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.video.fragment.VideoListRootFragment

class VideoListActivity : BaseActivity() {

    companion object {

        /**
         * Lateinit and set in initView, so access before then throws.
         */
        lateinit var mActivity: VideoListActivity

        /**
         * title may be null. A null or empty value arrives as an empty title, because initData
         * keeps the "" default.
         */
        fun startActivity(context: Context?, showBack: String? = "show", title: String? = "", pid: String = "", childrenId: String = "") {
            if (context == null) return
            val intent = Intent(context, VideoListActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("pid", pid)
            intent.putExtra("childrenId", childrenId)
            context?.startActivity(intent)
        }
    }

    private var showBack = "show"
    private var title = ""
    private var pid = ""
    private var childrenId = ""

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
        mActivity = this
    }

    /**
     * Each extra is checked on its own, so a call passing only pid still yields showBack "show",
     * title "" and childrenId "".
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("pid"))) {
            pid = intent.getStringExtra("pid")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("childrenId"))) {
            childrenId = intent.getStringExtra("childrenId")
        }
        // Argument order must match newInstance: showBack, title, pid, childrenId.
        loadRootFragment(R.id.frameLayout, VideoListRootFragment.newInstance(showBack,title,pid,childrenId))
    }

    override fun setListener() {

    }
}
