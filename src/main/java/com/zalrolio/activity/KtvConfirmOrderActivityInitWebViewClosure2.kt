package com.zalrolio.activity

import android.webkit.WebChromeClient

/** The purchase notes' default chrome. */
internal class KtvConfirmOrderActivityInitWebViewClosure2 : WebChromeClient()
