package com.ad.gdt

import com.qq.e.comm.listeners.NegativeFeedbackListener

/** A complaint about a shown interstitial: nothing is done with it. */
object UnifiedInterstitialNegativeFeedbackListener : NegativeFeedbackListener
