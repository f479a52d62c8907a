/*
 * Opens the short-video page, which first asks for the task settings to learn its video position.
 * With nothing to place, the page keeps an empty video container, still shows its title, and
 * closes from the back button.
 */
package com.task

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnelio.open
import com.cyvenia.oem.R
import com.task.activity.TaskVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.Backend
import testing.waitFor

/** The task videos: the video position comes from the task settings; the kc openset stand-in has no content. */
@RunWith(RobolectricTestRunner::class)
class TaskVideoTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun theVideoPositionIsAskedForAndWithoutContentThePageStaysEmptyUntilClosed() {
        backend.ok("api/task/config", """{"mt_appid":"a-1","mt_app_secret":"s-1","spnrmk_id":"v-1"}""")
        val videos = open<TaskVideoActivity> { TaskVideoActivity.startActivity(it) }
        // Waits until the settings request is the only one made. Idling the main looper then runs
        // any work the reply posted, before the views are checked.
        waitFor { backend.paths() == listOf("/api/task/config") }
        ShadowLooper.idleMainLooper()

        assertEquals("短视频", videos.findViewById<TextView>(R.id.centerText).text.toString())
        // No child views in the container means no video content was added.
        assertEquals(0, videos.findViewById<ViewGroup>(R.id.videoLayout).childCount)
        videos.findViewById<View>(R.id.backLayout).performClick()
        assertTrue(videos.isFinishing)
    }
}
