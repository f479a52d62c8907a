/*
 * Opens links in the app's web screen, the system browser, Taobao or another installed app, and
 * falls back when the wanted target is missing. A missing activity is caught and turned into a
 * toast or an in-app page.
 */
package com.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.webview.activity.CommonWebViewActivity

/**
 * describe：打开网页（应用内、系统浏览器）与第三方 App
 */
object TelroZoHelper {

    /** Opens the url in the app's web page screen. */
    fun openWebView(context: Context?, title: String?, url: String?) {
        // A null title or url is passed on as an empty string.
        CommonWebViewActivity.startActivity(context, "show", title ?: "", url ?: "")
    }

    /** Opens the url in the system browser. */
    fun openSystemWebView(context: Context?, url: String?) {
        try {
            // A null context does nothing.
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastHelper.shortToast(context, "没有可以打开该链接的应用")
        }
    }

    /** Opens a tbopen:// page in Taobao; without Taobao the same page opens as https in the app. */
    fun openTaoBaoApp(context: Context?, title: String?, url: String?) {
        try {
            context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.taobao.taobao"))
        } catch (e: ActivityNotFoundException) {
            openWebView(context, title, url?.replaceFirst("tbopen://", "https://"))
        }
    }

    /**
     * Opens an installed app at arg (its link), or its launch screen when arg is empty. An app
     * not installed is downloaded from downUrl in the browser, else url opens in the app.
     */
    fun openApp(context: Context?, packageName: String?, url: String?, arg: String?, downUrl: String?) {
        // getLaunchIntentForPackage gives null for an app that is not installed or has no launcher
        // screen, which sends the choice on to the download or web cases.
        val launch = if (TextUtils.isEmpty(packageName)) null else context?.packageManager?.getLaunchIntentForPackage(packageName!!)
        when {
            // For an installed app with a link, the link opens in that app. A link that no
            // activity there handles falls back to the launch screen.
            launch != null && !TextUtils.isEmpty(arg) ->
                try {
                    context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(packageName))
                } catch (e: ActivityNotFoundException) {
                    context!!.startActivity(launch)
                }
            launch != null -> context!!.startActivity(launch)
            !TextUtils.isEmpty(downUrl) -> openSystemWebView(context, downUrl)
            !TextUtils.isEmpty(url) -> openWebView(context, "", url)
            else -> ToastHelper.shortToast(context, "请先安装该应用")
        }
    }
}
