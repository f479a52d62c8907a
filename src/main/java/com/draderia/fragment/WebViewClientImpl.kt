package com.draderia.fragment

import android.webkit.WebViewClient

/** The commodity's description stays in its own web view. */
internal class WebViewClientImpl : WebViewClient()
