package com.travel.activity

import android.webkit.WebChromeClient

/** The product page's default chrome (dialogs, progress). */
internal class WebChromeClientImpl : WebChromeClient()
