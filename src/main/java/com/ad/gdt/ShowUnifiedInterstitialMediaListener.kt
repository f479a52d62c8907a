package com.ad.gdt

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener

/** The video interstitial's playback events: none is acted on. */
class ShowUnifiedInterstitialMediaListener : UnifiedInterstitialMediaListener
