/*
 * Hosts a short-video feed from the OSETVideoContent SDK inside a fragment. newInstance stores a
 * showBack flag and a title in the arguments, and initView uses the flag to show or hide the back
 * bar. initData registers an observer on TaskViewModel's config result and then starts the
 * request. When the response has errcode 200, its data is cast to TaskConfigBean and spnrmk_id
 * becomes the placement id for showFragment. showFragment swaps the SDK's fragment into
 * videoLayout.
 */
package com.task.fragment

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpResult
import com.kc.openset.OSETVideoContent
import com.kc.openset.listener.OSETVideoContentFragmentListener
import com.main.activity.MainActivity
import com.task.bean.TaskConfigBean
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.ToastHelper
import com.viewmodel.TaskViewModel

/**
 * 短视频
 */
class TaskVideoRootFragment:BaseFragment(){
    /**
     * A missing argument defaults to "hide", which also makes showFragment use
     * MainActivity.mActivity instead of the host activity.
     */
    private val showBack by lazy { arguments().getString("showBack")?:"hide" }//show/hide
    private val title by lazy { arguments().getString("title") ?:"短视频"}
    private var taskViewModel: TaskViewModel? = null

    companion object{
        lateinit var mFragment:TaskVideoRootFragment
        fun newInstance(showBack:String,title:String):TaskVideoRootFragment{
            val fragment= TaskVideoRootFragment()
            val bundle= Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun getLayout()= R.layout.activity_task_video

    override fun initView() {
        if ("show" == showBack){
            // The title-bar color is set only in "show" mode.
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.white))
            view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews()
        }else{
            view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        }
        view!!.findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text=title
        // This is a process-wide switch in androidx.fragment, so it affects every FragmentManager.
        // It runs before showFragment adds the video fragment.
        FragmentManager.enableNewStateManager(false)
    }

    override fun setListener() {
        view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener{
            // In hide mode the listener stays attached, but taps do nothing.
            if ("show" == showBack){
                mBaseActivity().finish()
            }
        }
    }
    override fun initData() {
        initViewModel()
        // The observer is registered before the request, so this request's result reaches it.
        taskViewModel?.requestConfig(mBaseActivity())
    }

    private fun initViewModel() {
        taskViewModel=ViewModelProvider(this).get(TaskViewModel::class.java)
        taskViewModel?.requestConfigResult()?.observe(this, Observer<HttpResult<*>> {
            if (it?.errcode == 200){
                it.data?.let {bean->
                    showFragment(if ("show" == showBack) mBaseActivity() else MainActivity.mActivity, (bean as TaskConfigBean).spnrmk_id)
                }
            }else{
                ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            }
        })
    }

    private fun showFragment(activity: Activity, posIdVideoContent: String) {
        OSETVideoContent.getInstance().showVideoContentForFragment(activity,posIdVideoContent,object: OSETVideoContentFragmentListener{
            override fun loadSuccess(fragment: Fragment?) {
                // commitAllowingStateLoss lets the replace run even if the callback arrives after
                // state is saved. The cost is that the change can be lost on restore.
                childFragmentManager.beginTransaction().replace(R.id.videoLayout,fragment!!).commitAllowingStateLoss()
                OSETVideoContent.getInstance().destory()
            }

            // Load errors are ignored, so videoLayout stays empty.
            override fun onError(errorCode: String, msg: String) {
            }
            override fun startVideo(index: Int, isAdContent: Boolean) {
                // The playback callbacks only log the item index and take no other action.
                LogHelper.i("data===","startVideo--开始播放视频第"+index+"个")
            }
            override fun pauseVideo(index: Int, isAdContent: Boolean) {
                LogHelper.i("data===","pauseVideo--暂停播放视频第"+index+"个")
            }
            override fun resumeVideo(index: Int, isAdContent: Boolean) {
                LogHelper.i("data===","resumeVideo--继续播放视频第"+index+"个")
            }
            override fun endVideo(index: Int, isAdContent: Boolean) {
                LogHelper.i("data===","endVideo--完成播放视频第"+index+"个")
            }
        })
    }
}
