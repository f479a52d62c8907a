package com.zalrolio.activity

import android.webkit.WebChromeClient

/** The room period's notes' default chrome. */
internal class KtvOrderDetailActivityInitWebViewClosure2 : WebChromeClient()
