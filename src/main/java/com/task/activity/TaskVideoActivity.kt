/*
 * Hosts the short-video screen in the same way as the task screen. The launch intent carries a
 * back-button flag and a title, and initData copies the non-empty extras over the defaults before
 * loading a TaskVideoRootFragment into frameLayout. showFragment instead asks the OSETVideoContent
 * singleton for a video-content fragment. On success it swaps that fragment into frameLayout and
 * calls destory on the singleton, while the playback callbacks only write log lines.
 */
package com.task.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.kc.openset.OSETVideoContent
import com.kc.openset.listener.OSETVideoContentFragmentListener
import com.task.fragment.TaskVideoRootFragment
import com.utils.LogHelper

class TaskVideoActivity : BaseActivity() {
    private var showBack = ""
    private var title = ""

    companion object {
        lateinit var mActivity: TaskVideoActivity
        fun startActivity(context: Context?, showBack: String = "show", title: String = "短视频") {
            if (context == null) return
            val intent = Intent(context, TaskVideoActivity::class.java)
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
        loadRootFragment(R.id.frameLayout, TaskVideoRootFragment.newInstance(showBack,title))
    }


    /**
     * posIdVideoContent goes to showVideoContentForFragment unchanged, and the result comes back
     * later through the listener.
     */
    private fun showFragment(activity: Activity,posIdVideoContent:String){
        OSETVideoContent.getInstance().showVideoContentForFragment(activity,posIdVideoContent,object:
            OSETVideoContentFragmentListener{
            // commitAllowingStateLoss lets the replace go through even if the callback arrives
            // after the activity saved its state. The !! throws if success is reported with a null
            // fragment.
            override fun loadSuccess(fragment: Fragment?) {
                //加载Fragment显示
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frameLayout, fragment!!)
                    .commitAllowingStateLoss()
                // destory runs only on the success path, right after the transaction is committed;
                // onError leaves the singleton alone.
                OSETVideoContent.getInstance().destory()
            }

            //错误信息
            override fun onError(errCode: String, errMsg: String) {
                //Fragment数据加载错误
            }

            // Each playback callback logs only the position. None of the four uses isAd.
            override fun startVideo(position: Int, isAd: Boolean) {
                LogHelper.i("data===","startVideo--开始播放视频第"+position+"个")
            }

            override fun pauseVideo(position: Int, isAd: Boolean) {
                LogHelper.i("data===","pauseVideo--暂停播放视频第"+position+"个")
            }

            override fun resumeVideo(position: Int, isAd: Boolean) {
                LogHelper.i("data===","resumeVideo--继续播放视频第"+position+"个")
            }

            override fun endVideo(position: Int, isAd: Boolean) {
                LogHelper.i("data===","endVideo--完成播放视频第"+position+"个")
            }

        })
    }
}
