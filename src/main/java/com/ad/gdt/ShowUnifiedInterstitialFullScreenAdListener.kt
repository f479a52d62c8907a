package com.ad.gdt

import android.app.Activity

/** The full-screen interstitial's outcome: the same events as the plain interstitial's. */
class ShowUnifiedInterstitialFullScreenAdListener(
    activity: Activity?,
    callBack: (type: String, msg: String) -> Unit
) : ShowUnifiedInterstitialAdListener(activity, callBack)
