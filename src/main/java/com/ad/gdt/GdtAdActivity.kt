/*
 * Shows one full-screen ad chosen by the Intent extras, then reports the outcome. startActivity
 * packs the channel, ad type, ad id, task id and origin into the Intent, and initData reads them
 * back and registers the result observer. Only when the channel is "qq" does it pass the ad id to
 * one of three GdtAdHelper show methods, whose callback reacts by event name. When the ad closes,
 * a "taskCenter" origin calls requestFinish on the TaskCenterViewModel, whose observer shows a
 * toast and finishes; other origins finish at once, or after the watched-video post for rewarded
 * ads.
 */
package com.ad.gdt

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.activity.BaseActivity
import com.base.bean.CommonEmptyBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.lordeno.viewmodel.TaskCenterViewModel
import com.utils.LogHelper
import com.utils.StringHelper
import com.utils.ToastHelper

class GdtAdActivity:BaseActivity() {

    companion object {
        /**
         * A null context returns without starting anything. The two trailing defaults with
         * JvmOverloads give Java callers overloads taking four, five or six arguments.
         */
        @JvmOverloads
        fun startActivity(
                context: Context?, adChannel: String, adType: String, adId: String
                , taskId: String = "", from: String = "") {
            if (context == null) return
            val intent = Intent(context, GdtAdActivity::class.java)
            intent.putExtra("adChannel", adChannel)
            intent.putExtra("adType", adType)   //RewardVideo 激励广告  FullScreenInterstitialAd 全屏广告
            intent.putExtra("adId", adId)
            intent.putExtra("taskId", taskId)    //任务id
            intent.putExtra("from", from)    //任务中心
            context?.startActivity(intent)
        }
    }
    /**
     * These fields start as empty strings, and initData copies only non-empty extras, so a missing
     * extra leaves "" rather than null.
     */
    private var getAdChannel = ""
    private var getAdType = ""
    private var getAdId = ""
    private var getTaskId = ""
    private var getFrom = ""
    private var taskCenterViewModel : TaskCenterViewModel? = null
    /**
     * Set only by the "onReward" event; it decides whether closing a rewarded video reports the
     * view or just finishes.
     */
    private var isReward = false


    override fun initView() {
    }

    override fun initData() {
        // TextUtils.isEmpty is true for both null and "", so either case keeps the default.
        if(!TextUtils.isEmpty(intent.getStringExtra("adChannel"))){
            getAdChannel = intent.getStringExtra("adChannel")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("adType"))){
            getAdType = intent.getStringExtra("adType")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("adId"))){
            getAdId = intent.getStringExtra("adId")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("taskId"))){
            getTaskId = intent.getStringExtra("taskId")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("from"))){
            getFrom = intent.getStringExtra("from")
        }

        //1.初始化ViewModel实例
        initViewModel()
        LogHelper.i("GdtAdHelper===",
                "getAdChannel===" + getAdChannel
                + "===getAdType===" + getAdType
                + "===getAdId===" + getAdId
                )
        // Any other channel, or an ad type outside the three cases below, shows no ad and never
        // calls finish, so the activity stays open.
        if("qq" == getAdChannel){
            when (getAdType) {
                "RewardVideo" -> {
                    val frameLayout: FrameLayout? = findViewById(cn.rongcloud.im.R.id.containerLayout)
                    // Zeroing the container background's alpha makes the activity see-through
                    // behind the ad; the safe calls skip this if the view or its background is
                    // missing.
                    frameLayout?.background?.alpha = 0
                    GdtAdHelper.showRewardVideoAD(mBaseActivity(),getAdId
                    ) { type: String, msg: String ->
                        when(type){
                            "onError" -> {
                                ToastHelper.shortToast(mBaseActivity(), msg)
                                finish()
                            }
                            "onADClose" -> {
                                // A close after "onReward" reports the view, and an earlier close
                                // just finishes. For example, closing before the reward keeps
                                // isReward false, so finish runs and nothing is sent.
                                if(isReward){
                                    if ("taskCenter" == getFrom) {
                                        // No finish here: the requestFinishResult observer closes
                                        // the activity once the result arrives.
                                        taskCenterViewModel?.requestFinish(mBaseActivity(), getTaskId)
                                    } else {
                                        // The msg string from the close event is sent as the video
                                        // id.
                                        requestWatched(mBaseActivity(),msg)
                                    }
                                }else{
                                    finish()
                                }
                            }
                            "onReward" -> {
                                isReward = true
                            }
                        }
                    }
                }
                "FullScreenInterstitialAd" -> {
                    val frameLayout: FrameLayout? = findViewById(cn.rongcloud.im.R.id.containerLayout)
                    frameLayout?.background?.alpha = 0
                    GdtAdHelper.showUnifiedInterstitialFullScreenAD(mBaseActivity(),getAdId
                    ) { type: String, msg: String ->
                        when(type){
                            "onNoAD" -> {
                                ToastHelper.shortToast(mBaseActivity(), msg)
                                finish()
                            }
                            "onADClosed" -> {
                                // The interstitial types have no reward check, so any close that
                                // came from the task center reports the task as finished.
                                if ("taskCenter" == getFrom) {
                                    taskCenterViewModel?.requestFinish(mBaseActivity(), getTaskId)
                                } else {
                                    finish()
                                }
                            }
                        }
                    }
                }
                "InterstitialAd" -> {
                    val frameLayout: FrameLayout? = findViewById(cn.rongcloud.im.R.id.containerLayout)
                    frameLayout?.background?.alpha = 0
                    GdtAdHelper.showUnifiedInterstitialAD(mBaseActivity(),getAdId
                    ) { type: String, msg: String ->
                        when(type){
                            "onNoAD" -> {
                                ToastHelper.shortToast(mBaseActivity(), msg)
                                finish()
                            }
                            "onADClosed" -> {
                                if ("taskCenter" == getFrom) {
                                    taskCenterViewModel?.requestFinish(mBaseActivity(), getTaskId)
                                } else {
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initViewModel() {
        // The ViewModel is scoped to this activity, and the observer below is bound to its
        // lifecycle.
        taskCenterViewModel = ViewModelProvider(this).get(TaskCenterViewModel::class.java)
        /**
         * 完成任务返回结果
         */
        taskCenterViewModel?.requestFinishResult()?.observe(this, Observer {
            // Each emitted result shows its errmsg and closes the activity, whatever the result
            // says.
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            finish()
        })
    }

    override fun setListener() {
    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_gdt_ad
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the "InterstitialAd" variant is released here; the other two types get no cleanup
        // in this class.
        if("qq" == getAdChannel){
            when (getAdType) {
                "InterstitialAd" -> {
                    GdtAdHelper.destroyUnifiedInterstitialAD()
                }
            }
        }
    }

    /**
     * 观看激励视频后调用接口
     */
    private fun requestWatched(context: Context, videoId : String) {
        // Posts video_id to the home URL plus "api/video/watched" and names CommonEmptyBean as the
        // response class.
        val map = HashMap<String, String>()
        map["video_id"] = videoId
        HttpHelper.post(context, StringHelper.getHomeUrl(context)+"api/video/watched", map, CommonEmptyBean::class.java, object : INetListenner<IBaseModel>{
            override fun onResult(model: IBaseModel) {
                // Only errmsg is read from the result, and the activity finishes after any result
                // that reaches onResult.
                val baseBean = model as HttpResult<*>
                ToastHelper.shortToast(context, baseBean.errmsg)
                finish()
            }

        })
    }
}
