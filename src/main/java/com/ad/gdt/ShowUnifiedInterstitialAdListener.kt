/*
 * Adapts the interstitial SDK's listener to an (event, message) lambda. It is open so the
 * full-screen listener inherits the same events, and it exposes the activity it was given.
 */
package com.ad.gdt

import android.app.Activity
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

/**
 * The interstitial's outcome, handed to the caller's callBack as (event, message): "onNoAD" with
 * the reason when there is no ad.
 */
open class ShowUnifiedInterstitialAdListener(
    val activity: Activity?,
    private val callBack: (type: String, msg: String) -> Unit
) : UnifiedInterstitialADListener {
    override fun onNoAD(error: AdError) {
        // The AdError is reduced to its message text.
        callBack("onNoAD", error.errorMsg)
    }
}
