/*
 * Stateless helper that sets up a platform WebView for server-sent html fragments and loads each
 * fragment wrapped in a full page.
 */
package com.webview.utils

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView

object WebViewHelper {

    /**
     * Shows the html text the server sends (a commodity detail, a rule, a tip) in the web view;
     * its images are fitted to the view's width.
     */
    fun initWebView(context: Context?, webView: WebView?, content: String) {
        // A null webView skips both the settings and the load, so the call does nothing.
        webView?.settings?.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "UTF-8"
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        // content is placed in the body as-is, so plain text containing < or & is read as markup.
        val html = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
                "<style>img{max-width:100%;height:auto}</style></head><body>$content</body></html>"
        webView?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}
