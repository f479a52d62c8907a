/*
 * Opens url through TelroZoHelper.openWebView with an empty title. updateDrawState does not call
 * super, so the default link colour is never applied and only the underline is turned off.
 */
package com.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * describe：点击打开协议等网页的文字；颜色由同一段上的颜色 Span 决定，不加下划线
 */
class MyClickableSpan(private val context: Context?, private val url: String?) : ClickableSpan() {

    override fun onClick(widget: View) {
        TelroZoHelper.openWebView(context, "", url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
