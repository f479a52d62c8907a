/*
 * Checks that the charging screen shows the title 充电桩 and loads, in its web view, the url named in
 * the fastelectric index reply. It also checks that an error reply is toasted with its errmsg.
 */
package com.fastelectric

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.cyvenia.oem.R
import com.fastelectric.activity.FastElectricActivity
import com.webview.view.X5WebView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class FastElectricActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    // the "charging_pile_view" button opens the screen by its class alone
    private fun open() = Robolectric.buildActivity(FastElectricActivity::class.java, Intent(app, FastElectricActivity::class.java)).setup().get()

    @Test
    fun theScreenShowsTheChargingPageTheServerNames() {
        backend.ok("api/fastelectric/index", """{"url":"http://localhost/appview/charging.html"}""")
        val activity = open()
        // The X5WebView exposes its inner view, which is cast to the platform WebView so its
        // shadow can report the last url loaded.
        val page = shadowOf(activity.findViewById<X5WebView>(R.id.webView).view as WebView)
        // The url is loaded only after the index reply arrives, so the test waits for a load
        // before comparing.
        waitFor { page.lastLoadedUrl != null }

        assertEquals("充电桩", activity.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals("http://localhost/appview/charging.html", page.lastLoadedUrl)
    }

    @Test
    fun aServerErrorIsToasted() {
        backend.answer("api/fastelectric/index", """{"errcode":500,"errmsg":"暂未开通","data":null}""")
        open()
        waitFor { ShadowToast.getTextOfLatestToast() == "暂未开通" }
    }
}
