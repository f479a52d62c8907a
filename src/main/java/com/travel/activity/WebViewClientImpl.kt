package com.travel.activity

import android.webkit.WebViewClient

/** The product page's body stays in its own web view. */
internal class WebViewClientImpl : WebViewClient()
