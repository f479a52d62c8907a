package com.zalrolio.activity

import android.webkit.WebViewClient

/** The purchase notes stay in their own web view. */
internal class KtvConfirmOrderActivityInitWebViewClosure : WebViewClient()
