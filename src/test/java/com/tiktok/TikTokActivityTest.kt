/*
 * Checks that the short-video screen asks the stubbed list endpoint for its first page and shows
 * one row per returned entry, with the entry's name as the row title. It also checks that tapping
 * a row starts the common web view screen with that entry's name as the title and its video link
 * as the url.
 */
package com.tiktok

import android.content.Intent
import com.cyvenia.oem.R
import com.telrozo.open
import com.telrozo.rows
import com.telrozo.text
import com.tiktok.activity.TikTokActivity
import com.webview.activity.CommonWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class TikTokActivityTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun theShortVideosAreListedAndOnePlaysInTheWebPage() {
        backend.ok("api/tiktok/list", """[{"name":"开箱视频","type_arg":{"ico":""},"func_arg":{"url":"http://127.0.0.1/v/1.mp4"}}]""")
        val activity = open(Intent(RuntimeEnvironment.getApplication(), TikTokActivity::class.java))

        // The list loads after the screen opens, so the test polls until the single stubbed row is
        // bound before reading it.
        waitFor { rows(activity).size == 1 }
        assertEquals("1", backend.sent("api/tiktok/list")["page"])
        assertEquals("开箱视频", rows(activity)[0].text(R.id.titleTextView))

        rows(activity)[0].performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("开箱视频" to "http://127.0.0.1/v/1.mp4", page.getStringExtra("title") to page.getStringExtra("url"))
    }
}
