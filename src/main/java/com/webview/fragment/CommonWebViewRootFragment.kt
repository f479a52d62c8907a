/*
 * newInstance stores the six strings in the fragment arguments, and lazy properties read them back
 * on first use. initView tints the title bar white and setListener lets the back row finish the
 * host activity, both only when showBack is "show". initData fills the title bar and configures
 * the X5WebView. It then installs a client that routes every navigation and a chrome client that
 * answers location prompts. Finally it loads the url with one shared header map.
 */
package com.webview.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.utils.ColorHelper
import com.webview.view.X5WebView

/**
 * The in-app web page: shows its title and loads its url, sending the referer and user agent it
 * was given; gps "1" lets the page ask for the location.
 */
class CommonWebViewRootFragment : BaseFragment() {

    companion object {
        fun newInstance(showBack: String, title: String, url: String, referer: String, userAgent: String, gps: String): CommonWebViewRootFragment {
            val fragment = CommonWebViewRootFragment()
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("title", title)
            args.putString("url", url)
            args.putString("referer", referer)
            args.putString("userAgent", userAgent)
            args.putString("gps", gps)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy, so the arguments are read only once newInstance has set them. Any value other than
     * "show" hides the back row.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "show" }
    private val title: String by lazy { arguments().getString("title") ?: "" }
    private val url: String by lazy { arguments().getString("url") ?: "" }
    private val referer: String by lazy { arguments().getString("referer") ?: "" }
    private val userAgent: String by lazy { arguments().getString("userAgent") ?: "" }
    private val gps: String by lazy { arguments().getString("gps") ?: "0" }

    override fun getLayout(): Int = R.layout.activity_common_web_view

    override fun initView() {
        // The title bar is tinted white only when the back row is shown; otherwise it keeps the
        // color it already had.
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
    }

    override fun setListener() {
        // The click checks showBack again, so even if the row were visible with another value it
        // would never finish the activity.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.visibility = if ("show" == showBack) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.centerText)?.text = title
        // This one map serves the first load and every later in-view load. An empty referer adds
        // no Referer key, so the map may be empty.
        val headers = HashMap<String, String>()
        if (!TextUtils.isEmpty(referer)) headers["Referer"] = referer
        val webView = requireView().findViewById<X5WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Geolocation is enabled only for gps "1"; "0" or any other value leaves it off.
        webView.settings.setGeolocationEnabled("1" == gps)
        // An empty userAgent leaves the view's own user agent unchanged.
        if (!TextUtils.isEmpty(userAgent)) webView.settings.userAgentString = userAgent
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Pages stay in the view with the same headers; other schemes (weixin://,
                // alipays://, tel:) go to the app that handles them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url, headers)
                } else {
                    // When no app handles the scheme, startActivity throws. The exception is
                    // printed and the page stays where it was.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Returning true for every url stops the view from navigating by itself, so every
                // load goes through the branch above.
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissionsCallback) {
                // The origin is granted only when gps is "1" and denied otherwise. The false
                // retain flag means the answer is not remembered, so the callback runs again for
                // each prompt.
                callback.invoke(origin, "1" == gps, false)
            }
        }
        webView.loadUrl(url, headers)
    }
}
