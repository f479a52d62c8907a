/*
 * Starts CommonWebViewActivity through its startActivity helper, as callers do, and builds it from
 * the recorded intent. It then checks the title bar, the back button and what the embedded web
 * view loaded. Under Robolectric, the X5WebView's inner view is a plain WebView. Its shadow can
 * therefore report the last loaded url and the extra headers sent with it.
 */
package com.webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cyvenia.oem.R
import com.utils.StringHelper
import com.webview.activity.CommonWebViewActivity
import com.webview.view.X5WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonWebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun webPageShowsItsTitleAndLoadsItsUrlWithTheReferer() {
        // The page url is built on the default home url that StringHelperTest checks.
        val url = StringHelper.getHomeUrl(app) + "appview/useragreement"
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The fourth argument must come back as the Referer header of the load; the remaining
        // arguments are not checked here.
        CommonWebViewActivity.startActivity(caller, null, "服务条款", url, "https://pay.example.com", "", "0")
        val intent = shadowOf(caller).nextStartedActivity

        val activity = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()

        assertEquals("服务条款", activity.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.backLayout).visibility)
        val page = shadowOf(activity.findViewById<X5WebView>(R.id.webView).view as WebView)
        assertEquals(url, page.lastLoadedUrl)
        // The load carries exactly one extra header, the Referer.
        assertEquals(mapOf("Referer" to "https://pay.example.com"), page.lastAdditionalHttpHeaders)
    }
}
