package com.travel.activity

import com.tencent.smtt.sdk.WebChromeClient

/** The code's QR page's default chrome. */
internal class TravelOrderDetailActivityInitWebViewClosure2 : WebChromeClient()
