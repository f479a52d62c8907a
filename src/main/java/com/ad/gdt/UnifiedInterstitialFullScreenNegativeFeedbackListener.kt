package com.ad.gdt

import com.qq.e.comm.listeners.NegativeFeedbackListener

/** A complaint about a shown full-screen interstitial: nothing is done with it. */
object UnifiedInterstitialFullScreenNegativeFeedbackListener : NegativeFeedbackListener
