/*
 * Turns the splash SDK's no-ad callback into a plain (event, message) call on a Kotlin lambda.
 */
package com.ad.gdt

import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

/**
 * The splash ad's outcome, handed to the caller's callBack as (event, message): "onNoAD" with the
 * reason when there is no ad.
 */
class ShowGdtSplashAdListener(private val callBack: (type: String, msg: String) -> Unit) : SplashADListener {
    override fun onNoAD(error: AdError) {
        // Only the error's message text reaches the caller.
        callBack("onNoAD", error.errorMsg)
    }
}
