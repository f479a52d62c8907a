/*
 * Adapts the reward-video SDK's listener to an (event, message) lambda. It also carries a shared
 * Ref cell, so the caller and the listener reach the same RewardVideoAD.
 */
package com.ad.gdt

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import kotlin.jvm.internal.Ref

/**
 * The reward video's outcome, handed to the caller's callBack as (event, message): "onError" with
 * the reason when no video can be shown. [rewardVideoAD] holds the ad once it is created.
 */
class ShowRewardVideoAdListener(
    val rewardVideoAD: Ref.ObjectRef<RewardVideoAD?>,
    private val callBack: (type: String, msg: String) -> Unit
) : RewardVideoADListener {
    override fun onError(error: AdError) {
        // Only the error's message text is passed on. The error code is not.
        callBack("onError", error.errorMsg)
    }
}
