/*
 * Opens the task center screen. startActivity packs a showBack flag and a title into the intent,
 * and initData reads them back and loads TaskCenterRootFragment into the frame layout.
 */
package com.lordeno.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lordeno.fragment.TaskCenterRootFragment

class TaskCenterActivity:BaseActivity(){
    private var showBack = "show"
    private var getTitle = ""

    companion object{
        lateinit var mActivity: TaskCenterActivity
        fun startActivity(context: Context?,showBack:String="show",title:String="任务中心"){
            // A null context returns silently, so no screen opens.
            if (context == null) return
            val intent=Intent(context,TaskCenterActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            context?.startActivity(intent)
        }
    }
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
        // mActivity holds the most recently created instance; because it is lateinit, reading it
        // before any initView throws.
        mActivity=this
    }

    override fun initData() {
        // An empty or absent extra keeps the field default, so the title can stay empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack")))
            showBack=intent.getStringExtra("showBack")!!
        if (!TextUtils.isEmpty(intent.getStringExtra("title")))
            getTitle=intent.getStringExtra("title")!!

        loadRootFragment(R.id.frameLayout, TaskCenterRootFragment.newInstance(showBack,getTitle))
    }

    override fun setListener() {
    }
}
