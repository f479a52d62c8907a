/*
 * Loads an HTML string into WebView or X5WebView as UTF-8 with no base URL, so relative links do
 * not resolve; null content loads an empty page.
 */
package com.ixbevan

import android.webkit.WebView
import com.webview.view.X5WebView

/** Shows the HTML text [content] (rules, tips, descriptions the server writes). */
fun WebView.initWebView(content: String?) = loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)

fun X5WebView.initWebView(content: String?) = loadDataWithBaseURL(null, content ?: "", "text/html", "utf-8", null)

/**
 * JvmName keeps this apart from the extension's identical JVM signature.
 */
@JvmName("initWebViewOf")
fun initWebView(webView: WebView?, content: String?) {
    webView?.initWebView(content)
}
