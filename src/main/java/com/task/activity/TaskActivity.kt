/*
 * Hosts the task screen. startActivity puts a back-button flag and a title into the launch intent,
 * and does nothing when the context is null. initData copies each extra over its field default
 * only when the extra is non-empty, then loads a TaskRootFragment built from both values into
 * frameLayout.
 */
package com.task.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.task.fragment.TaskRootFragment

class TaskActivity : BaseActivity() {
    private var showBack = ""
    private var title = ""

    companion object {
        /**
         * Assigned in initView, so the latest instance replaces any earlier one; reading it before
         * any assignment throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: TaskActivity
        fun startActivity(context: Context?, showBack: String = "show", title: String = "任务") {
            if (context == null) return
            val intent = Intent(context, TaskActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource() = R.layout.activity_common

    override fun setListener() {

    }

    override fun initView(){
        mActivity = this
    }

    override fun initData() {

        if(!TextUtils.isEmpty(intent.getStringExtra("showBack")))
            showBack=intent.getStringExtra("showBack") ?: ""
        if(!TextUtils.isEmpty(intent.getStringExtra("title")))
            title=intent.getStringExtra("title") ?: ""
        loadRootFragment(R.id.frameLayout, TaskRootFragment.newInstance(showBack,title))
    }

}
