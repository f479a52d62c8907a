/*
 * Shows one video's details in a fragment and lets the user pay for it when it is not free. The
 * video id and a "showBack" flag arrive through the arguments bundle, and initData uses them to
 * set up the back button and request the details from VideoViewModel. Each detail result rebuilds
 * the player, title, HTML description, price and pay button. A pay result hands the order to
 * OnLinePayHelper, and a successful callback or a "success" activity result requests the details
 * again so the screen shows the new purchase state.
 */
package com.video.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.bumptech.glide.Glide
import com.ixbevan.goneViews
import com.ixbevan.inVisibleViews
import com.ixbevan.showViews
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ColorHelper
import com.utils.CommodityImageHelper
import com.utils.GlobalData
import com.utils.LogHelper
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import com.video.activity.VideoOrderActivity
import com.video.bean.VideoDetailBean
import com.video.viewmodel.VideoViewModel
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class VideoDetailsRootFragment : BaseFragment() {

    companion object {
        /**
         * Holds the instance whose initView ran most recently; reading it before any initView has
         * run throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: VideoDetailsRootFragment

        /**
         * Defaults give a hidden back button and an empty video id; only the exact value "show"
         * makes the back button visible and working.
         */
        fun newInstance(showBack: String = "hide", id: String = ""): VideoDetailsRootFragment {
            val videoRoot = VideoDetailsRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("videoId", id)
            videoRoot.arguments = bundle
            return videoRoot
        }
    }

    private var videoViewModel: VideoViewModel? = null

    /**
     * Read lazily on first use, and a missing key becomes an empty string, which behaves like
     * "hide" in every check below.
     */
    private val showBack: String by lazy {
        arguments().getString("showBack") ?: ""
    }
    private val videoId: String by lazy {
        arguments().getString("videoId") ?: ""
    }
    private var getPayType = ""
    private var getDeductionType = ""

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_video_details
    }

    override fun initView() {
        mFragment = this
        val layoutParams =
            LinearLayout.LayoutParams(requireView().findViewById<VideoView>(R.id.videoView)?.layoutParams)
        val screenData = GlobalData.getInstance().screenData
        // Gives the player a 750:422 shape from the screen width using integer division, e.g. a
        // 1080 px width gives 1080 * 422 / 750 = 607 px high.
        layoutParams.height = (screenData.screenWidth) * 422 / 750

        requireView().findViewById<VideoView>(R.id.videoView)?.layoutParams = layoutParams
        requireView().findViewById<VideoView>(R.id.videoView)?.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)

    }

    override fun setListener() {

        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The click does nothing unless showBack is "show"; in every other case initData has
            // already made this layout gone.
            if ("show" == showBack) mBaseActivity().finish()
        }
        requireView().findViewById<LinearLayout>(R.id.videoOrderLayout)?.setOnClickListener {
            VideoOrderActivity.startActivity(mBaseActivity())
        }

    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        }
        // The observers are attached before the first detail request, so the response has a
        // listener when it is posted.
        initViewModel()
        videoViewModel?.requestDetail(mBaseActivity(), videoId)
    }

    private fun initViewModel() {
        videoViewModel = ViewModelProvider(this)[VideoViewModel::class.java]
        // A 200 response with data redraws the screen, a non-200 response shows errmsg as a toast,
        // and a 200 response with null data is ignored.
        videoViewModel?.requestDetailResult()?.observe(this, Observer {
            if (it?.errcode == 200) {
                if (it.data != null) {
                    val videoDetailBean = it.data as VideoDetailBean
                    initVideoView(videoDetailBean)
                    // The title text comes from CommodityImageHelper, which is also given
                    // free_type.
                    requireView().findViewById<TextView>(R.id.titleTextView)?.text = CommodityImageHelper.setCommodityLeftImage(mBaseActivity(), videoDetailBean.free_type, videoDetailBean.title)
                    // An empty or null detail leaves the web view with whatever content it already
                    // has.
                    if (TextUtils.isEmpty(videoDetailBean.detail).not()) {
                        initWeb(videoDetailBean.detail)
                    }
                    // For "free" and "purchased" the pay bar becomes invisible but keeps its
                    // space. Any other free_type shows the pay bar and sets up its click listener.
                    when (videoDetailBean.free_type) {
                        "free", "purchased" -> {
                            inVisibleViews(requireView().findViewById<LinearLayout>(R.id.payRootLayout))
                        }
                        else -> {
                            requireView().findViewById<LinearLayout>(R.id.payRootLayout)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.video_pay_btn_bg)
                            showViews(requireView().findViewById<LinearLayout>(R.id.payRootLayout))
                            // Every detail result sets the listener again, replacing the previous
                            // one. getPayType and getDeductionType are never reassigned in this
                            // class, so they are always sent as empty strings.
                            requireView().findViewById<LinearLayout>(R.id.payRootLayout)?.setOnClickListener {
                                videoViewModel?.requestPay(mBaseActivity(), videoId, getPayType, getDeductionType)
                            }
                        }
                    }

                    requireView().findViewById<TextView>(R.id.priceTextView)?.text = "¥" + videoDetailBean.price

                    requireView().findViewById<TextView>(R.id.tipTextView)?.text = videoDetailBean.btn_label
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        // A 200 response with data passes the CommonPayBean to OnLinePayHelper. The lambda
        // receives the pay type and a numeric result, and the third argument is ignored.
        videoViewModel?.requestPayResult()?.observe(this, Observer {
            if (it?.errcode == 200) {
                if (it.data != null) {
                    val commonPayBean = it.data as CommonPayBean
                    OnLinePayHelper.setPayData(mBaseActivity(), commonPayBean) { payType, payResult, _ ->
                        when {
                            payType == OnLinePayHelper.aliPayString -> {
                                // For this pay type the details are requested again only when the
                                // result equals 9000. Any other value leaves the screen unchanged.
                                if (payResult == 9000) {
                                    videoViewModel?.requestDetail(mBaseActivity(), videoId)
                                }
                            }
                            payType == OnLinePayHelper.weChatString -> {
                                // For this pay type the details are requested again only when the
                                // result equals 0.
                                if (payResult == 0) {
                                    videoViewModel?.requestDetail(mBaseActivity(), videoId)
                                }
                            }
                            payType == OnLinePayHelper.weChatMiniProgramString -> {

                            }
                            payType == OnLinePayHelper.noneString -> {
                                // For this pay type there is no result check: the response's
                                // errmsg is shown and the details are requested again.
                                ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                                videoViewModel?.requestDetail(mBaseActivity(), videoId)
                            }
                            payType == OnLinePayHelper.unionPayString -> {

                            }
                            payType == OnLinePayHelper.umsAliPayString -> {

                            }
                            payType == OnLinePayHelper.umsWeChatPayString -> {

                            }
                            payType == OnLinePayHelper.umsUnionPayString -> {

                            }
                            else -> {
                                // An unrecognised pay type only shows the response's errmsg.
                                ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                            }
                        }
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    fun initWeb(detailText: String) {
        // The HTML comes straight from the detail field.
        requireView().findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(null, detailText, "text/html", "UTF-8", null)
        // The settings are applied after loadDataWithBaseURL has been called, with no cache and
        // the page fitted to the screen width.
        val webSettings = requireView().findViewById<WebView>(R.id.webView)?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.defaultTextEncodingName = "UTF-8"
        webSettings?.useWideViewPort = true//适应屏幕
        webSettings?.loadWithOverviewMode = true//适应屏幕
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.cacheMode = (WebSettings.LOAD_NO_CACHE)
        requireView().findViewById<WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {}
        requireView().findViewById<WebView>(R.id.webView)?.webChromeClient = object : WebChromeClient() {}
        // The web view is drawn with a software layer and not by hardware.
        requireView().findViewById<WebView>(R.id.webView)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * This runs on every successful detail result, including the refresh after a payment, so each
     * time it builds a new controller and sets it and the URL on the same VideoView.
     */
    fun initVideoView(videoDetailBean: VideoDetailBean) {
        val controller = StandardVideoController(mBaseActivity())
        controller.setEnableOrientation(true)
        val prepareView = PrepareView(mBaseActivity())//准备播放界面
        // setClickStart is called on the PrepareView before it is added to the controller, with
        // the cover image loaded into its thumb view.
        prepareView.setClickStart()
        val thumb: ImageView = prepareView.findViewById(com.cyvenia.oem.R.id.thumb)//封面图
        Glide.with(this).load(videoDetailBean.cover).into(thumb)
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(mBaseActivity()))//自动完成播放界面
        controller.addControlComponent(ErrorView(mBaseActivity()))//错误界面
        val titleView = TitleView(mBaseActivity())//标题栏
        controller.addControlComponent(titleView)
        controller.addControlComponent(VodControlView(mBaseActivity()))//底部控制栏
        controller.addControlComponent(GestureView(mBaseActivity()))//手势

        // Allows the playback position to be changed from the controller.
        controller.setCanChangePosition(true)
        titleView.setTitle(videoDetailBean.title)
        requireView().findViewById<VideoView>(R.id.videoView)?.setVideoController(controller)

        requireView().findViewById<VideoView>(R.id.videoView)?.setUrl(videoDetailBean.file)//设置视频地址

        requireView().findViewById<VideoView>(R.id.videoView)?.addOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                // The player size is only logged here. Index 0 is written as the width and index 1
                // as the height.
                if (playState == VideoView.STATE_PLAYING) {
                    // The `!!` means this throws if the view no longer holds a VideoView when the
                    // playing state arrives.
                    val arr: IntArray = requireView().findViewById<VideoView>(R.id.videoView)!!.getVideoSize()
                    LogHelper.i("data===", "视频宽：" + arr[0])
                    LogHelper.i("data===", "视频高：" + arr[1])
                }
            }
        })
    }

    //在onPause中释放播放器
    override fun onPause() {
        super.onPause()
        // The player is released every time the fragment pauses. Playback starts again only when a
        // later detail result calls initVideoView.
        requireView().findViewById<VideoView>(R.id.videoView)?.release()
    }

    override fun onReStart() {
        super.onReStart()
        // The details are requested again only when a token is stored and showBack is "hide". With
        // "show" nothing is reloaded on restart.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance(context).token).not() && "hide" == showBack) videoViewModel?.requestDetail(mBaseActivity(), videoId)
    }

    /**
     * Only the "pay_result" extra is read, and requestCode and resultCode are ignored. A null
     * intent or an empty value returns at once.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return
        val payResult = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            when {
                // The value is compared without regard to case. Only "success" requests the
                // details again, "fail" and "cancel" only show a toast, and any other value does
                // nothing.
                payResult.equals("success", true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                    videoViewModel?.requestDetail(mBaseActivity(), videoId)
                }
                payResult.equals("fail", true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "支付失败！")
                }
                payResult.equals("cancel", true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The deprecated callback forwards to myActivityResult, which can also be called directly
        // with the same arguments.
        myActivityResult(requestCode, resultCode, data)
    }
}
