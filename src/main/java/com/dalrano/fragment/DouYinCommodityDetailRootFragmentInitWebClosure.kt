/*
 * Loads every link inside this same view and returns true, so no link leaves the page's view.
 */
package com.dalrano.fragment

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The goods detail page: links in it open in the same view.
 */
internal class DouYinCommodityDetailRootFragmentInitWebClosure : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
