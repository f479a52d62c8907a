/*
 * Wraps the GDT ad SDK to request a splash ad, a rewarded video and two kinds of interstitial,
 * each reported to a caller callback that takes a type and a message. Each show method builds an
 * SDK ad object, passes the callback into a matching listener class, attaches load parameters from
 * DemoUtil and only then starts the load. Splash and interstitial ads live in fields of one shared
 * object, so a newer call replaces the reference to the one before. The internal report functions
 * take a loaded ad and send it a bidding win or loss result and an optional bid ECPM.
 */
package com.ad.gdt

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup

import com.cyvenia.oem.R
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.daldavel.utils.DemoUtil
import com.utils.PreferenceHelper

import kotlin.jvm.internal.Ref

/**
 * A single object, so every field here is shared by all callers and all screens.
 */
object GdtAdHelper {
    private var unifiedInterstitialAD: UnifiedInterstitialAD? = null
    private var unifiedInterstitialFullScreenAD: UnifiedInterstitialAD? = null
    private var splashAD: SplashAD? = null
    private var fetchSplashADTime = 0L
    /**
     * Delay in milliseconds handed to the SplashAD constructor, 2000 by default.
     */
    private var fetchDelay = 2 * 1000
    private val minSplashTimeWhenNoAD = 2 * 1000
    private var loadAdOnly = false
    private var needStartDemoList = true
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The SDK is initialised only when the gdtAppId string resource is non-empty; a null context
     * yields null, which isEmpty treats as empty, so init is skipped. The SDK receives the appId
     * argument, not the resource value.
     */
    fun initGdtAd(context: Context?, appId: String) {
        if (!TextUtils.isEmpty(context?.getString(R.string.gdtAppId))) GDTAdSdk.init(context,appId)
    }

    fun showGdtSplashAd(
        context: Context?,
        adContainer: ViewGroup?,
        posId: String,
        callBack: (type: String, msg: String) -> Unit
    ) {
        // The callback reaches the SDK only through the listener wrapped around it here.
        fetchSplashAD(context, adContainer, posId, ShowGdtSplashAdListener(callBack))
    }

    private fun fetchSplashAD(
        context: Context?,
        adContainer: ViewGroup?,
        posId: String,
        adListener: SplashADListener
    ) {
        // Stored in the shared field, so each new fetch overwrites the time of the previous one.
        fetchSplashADTime = System.currentTimeMillis()
        splashAD = getSplashAd(context, posId, adListener, fetchDelay, "")
        // loadAdOnly starts false and no code here sets it, so by default the ad is fetched and
        // shown in the container at once.
        if (loadAdOnly) {
            splashAD?.fetchAdOnly()
        } else {
            splashAD?.fetchAndShowIn(adContainer)
        }
    }

    /**
     * A non-empty token selects the five-argument constructor; fetchSplashAD passes "", so its ads
     * always use the four-argument form. A null fetchDelay becomes 0.
     */
    private fun getSplashAd(
        context: Context?,
        posId: String,
        adListener: SplashADListener,
        fetchDelay: Int?,
        token: String?
    ): SplashAD {
        val ad: SplashAD
        ad = if (!TextUtils.isEmpty(token)) {
            SplashAD(context, posId, adListener, fetchDelay ?: 0, token)
        } else {
            SplashAD(context, posId, adListener, fetchDelay ?: 0)
        }
        ad.setLoadAdParams(DemoUtil.getLoadAdParams("splash"))
        return ad
    }

    /**
     * Passing null removes every pending callback and message on the main-thread handler, whatever
     * its token.
     */
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Sends a win or a loss depending on the DemoUtil setting; a setting matching neither constant
     * sends nothing. A null ad makes every call a no-op.
     */
    internal fun reportBiddingResult(splashAD: SplashAD?) {
        if (DemoUtil.isReportBiddingLoss() == DemoUtil.REPORT_BIDDING_LOSS) {
            splashAD?.sendLossNotification(
                100,
                1, "WinAdnID"
            )
        } else if (DemoUtil.isReportBiddingLoss() == DemoUtil.REPORT_BIDDING_WIN) {
            splashAD?.sendWinNotification(200)
        }
        if (DemoUtil.isNeedSetBidECPM()) splashAD?.setBidECPM(300)
    }

    //region ========================================= 激励视频 =========================================
    fun showRewardVideoAD(
        context: Context?,
        posId: String,
        callBack: (type: String, msg: String) -> Unit
    ) {
        // the listener receives the holder so it can reach the ad once it has been created
        val rewardVideoAD = Ref.ObjectRef<RewardVideoAD?>()
        //创建激励视频对象
        rewardVideoAD.element = RewardVideoAD(
            context, posId, ShowRewardVideoAdListener(rewardVideoAD, callBack), true
        )
        //如果需要在服务端验证，则设置验证参数
        val options = ServerSideVerificationOptions.Builder()
            .setCustomData(PreferenceHelper.getInstance(context).token)
            .setUserId(PreferenceHelper.getInstance(context).userInfo.userinfo.user_id)
            .build()
        //设置服务端验证参数
        rewardVideoAD.element?.setServerSideVerificationOptions(options)
        // Load parameters and verification options are set before loadAD so the request carries
        // them.
        rewardVideoAD.element?.setLoadAdParams(DemoUtil.getLoadAdParams("reward_video"))
        rewardVideoAD.element?.loadAD()
    }

    /**
     * Win or loss reporting is delegated; the ECPM is set only when DemoUtil asks for it.
     */
    internal fun reportRewardVideoADBiddingResult(rewardVideoAD: RewardVideoAD?) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(rewardVideoAD)
        if (DemoUtil.isNeedSetBidECPM()) rewardVideoAD?.setBidECPM(300)
    }
    //endregion

    //region ========================================= 插屏 =========================================
    fun showUnifiedInterstitialAD(activity: Activity?, posId: String, callBack:(type:String,msg:String)->Unit) {
        // The previous interstitial is closed and destroyed before its reference is overwritten,
        // so only one stays live.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD?.close()
            unifiedInterstitialAD?.destroy()
        }
        // 创建UnifiedInterstitialAD实例
        unifiedInterstitialAD = UnifiedInterstitialAD(
            activity, posId,
            ShowUnifiedInterstitialAdListener(activity, callBack)
        )
        // An object is passed here, so one listener instance serves every interstitial created.
        unifiedInterstitialAD?.setNegativeFeedbackListener(UnifiedInterstitialNegativeFeedbackListener)
        unifiedInterstitialAD?.setMediaListener(ShowUnifiedInterstitialMediaListener())
        unifiedInterstitialAD?.setLoadAdParams(DemoUtil.getLoadAdParams("interstitial"))
        unifiedInterstitialAD?.loadAD()
    }

    /**
     * The field keeps its reference after destroy, so a later showUnifiedInterstitialAD call will
     * still run close and destroy on it.
     */
    fun destroyUnifiedInterstitialAD(){
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD?.destroy()
        }
    }

    internal fun reportUnifiedInterstitialADBiddingResult(interstitialAD: UnifiedInterstitialAD?) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(interstitialAD)
        if (DemoUtil.isNeedSetBidECPM()) interstitialAD?.setBidECPM(300)
    }

    //endregion
    //region ========================================= 插屏全屏广告 =========================================
    fun  showUnifiedInterstitialFullScreenAD(activity: Activity?, posId: String, callBack:(type:String,msg:String)->Unit) {
        unifiedInterstitialFullScreenAD = UnifiedInterstitialAD(
            activity, posId,
            ShowUnifiedInterstitialFullScreenAdListener(activity, callBack)
        )
        val options = ServerSideVerificationOptions.Builder()
            .setCustomData("APP's custom data").setUserId("APP's user id for server verify")
            .build()
        unifiedInterstitialFullScreenAD?.setServerSideVerificationOptions(options)
        unifiedInterstitialFullScreenAD?.setLoadAdParams(DemoUtil.getLoadAdParams("full_screen_interstitial"))
        unifiedInterstitialFullScreenAD?.setNegativeFeedbackListener(
            UnifiedInterstitialFullScreenNegativeFeedbackListener
        )
        // Full-screen interstitials load through loadFullScreenAD, after options and listeners are
        // set.
        unifiedInterstitialFullScreenAD?.loadFullScreenAD()
    }
    //endregion
}
