package com.dalrano.fragment

import com.tencent.smtt.sdk.WebChromeClient

/**
 * The goods detail page's chrome client: the page asks for nothing beyond the defaults.
 */
internal class DouYinCommodityDetailRootFragmentInitWebClosure2 : WebChromeClient()
