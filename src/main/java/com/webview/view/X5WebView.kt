package com.webview.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The project's web view: Tencent's TBS WebView, which runs the X5 core where it is installed and
 * the system WebView otherwise.
 */
class X5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WebView(context, attrs, defStyleAttr)
