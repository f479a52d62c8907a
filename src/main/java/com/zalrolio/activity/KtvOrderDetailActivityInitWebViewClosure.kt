package com.zalrolio.activity

import android.webkit.WebViewClient

/** The room period's notes stay in their own web view. */
internal class KtvOrderDetailActivityInitWebViewClosure : WebViewClient()
