package com.travel.activity

import com.tencent.smtt.sdk.WebViewClient

/** The code's QR page stays in its own web view. */
internal class TravelOrderDetailActivityInitWebViewClosure : WebViewClient()
