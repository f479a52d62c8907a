/*
 * Robolectric tests of the task centre. It is opened through its own startActivity, and its pages
 * are reached as children of TaskCenterRootFragment. Before each test the setup stores a token and
 * user info. Tasks load from api/taskcenter/task and records from api/taskcenter/logs, each
 * sending a page parameter. Rows are read only after the RecyclerView has laid out the expected
 * count, and refresh and load-more are triggered through the refresh layout's nested scroll.
 */
package com.lordeno

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ad.gdt.GdtAdActivity
import com.belnelio.open
import com.belnelio.shownTexts
import com.cyvenia.oem.R
import com.lordeno.activity.TaskCenterActivity
import com.lordeno.fragment.TaskCenterCurrentTaskFragment
import com.lordeno.fragment.TaskCenterRootFragment
import com.lordeno.fragment.TaskCenterTaskRecordFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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

/** The task centre: current tasks, a task done through its ad, the task records. */
@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {
    @get:Rule
    val backend = Backend()

    /**
     * Runs before each test, so every screen opens with token t and user 7 already stored.
     */
    @Before
    fun user() {
        val preferences = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
        preferences.put("token", "t")
        preferences.put("userInfo", """{"userinfo":{"user_id":"7"}}""")
    }

    /**
     * An unfinished task whose func_arg names the ad to show. Its button is expected to open the
     * ad screen with taskId 5.
     */
    private val adTask = """{"id":"5","title":"看广告领金币","summary":"完整观看广告视频","is_finish":"0",
        "func_arg":{"adchannel":"qq","adtype":"RewardVideo","adid":"9001"}}"""

    /** The task centre as the app opens it. */
    private fun openCentre() = open<TaskCenterActivity> { TaskCenterActivity.startActivity(it) }

    /**
     * Expects exactly one root fragment and exactly one child page of type T. single() throws
     * otherwise, which would also catch a page added twice.
     */
    private inline fun <reified T : Fragment> FragmentActivity.page(): T =
        supportFragmentManager.fragments.filterIsInstance<TaskCenterRootFragment>().single().childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun Fragment.list(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    /** The user pulls the page's list down (refresh) or up past its end (more). */
    private fun Fragment.pull(down: Boolean = true) =
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).onNestedScroll(list(), 0, 0, 0, if (down) -100 else 100)

    private fun Fragment.rows(count: Int): List<View> {
        // Keeps waiting until the list lays out exactly count children, then returns them in
        // order.
        waitFor { list().childCount == count }
        return (0 until count).map { list().getChildAt(it) }
    }

    @Test
    fun tasksAreListedOneEndsInItsAdsNoAdBranchAndTheRecordsShow() {
        backend.ok("api/taskcenter/task", """{"data":[$adTask,
            {"id":"6","title":"每日签到","summary":"签到一次","is_finish":"1","func_arg":{}}]}""")
        backend.ok("api/taskcenter/logs", """{"data":[{"task_title":"每日签到","createtime":"2024-05-01 08:00","price_text":"+10金币"}]}""")
        val centre = openCentre()
        // both tabs load their first page on open, once, without a pull
        val tasks = centre.page<TaskCenterCurrentTaskFragment>()
        val rows = tasks.rows(2)
        // Opening asks for page 1, and only one task request is made.
        assertEquals("1", backend.sent("api/taskcenter/task")["page"])
        assertEquals(1, backend.paths().count { it == "/api/taskcenter/task" })
        // Each row shows its title, its summary and a button label. The unfinished task and the
        // finished one show different labels.
        assertEquals(listOf("看广告领金币", "完整观看广告视频", "去完成", "每日签到", "签到一次", "已完成"), rows.flatMap { shownTexts(it) })

        rows[0].findViewById<View>(R.id.confirmTextView).performClick()
        // The button of the unfinished task starts the ad screen and passes the task id as taskId.
        val adIntent = shadowOf(centre).nextStartedActivity
        assertEquals("5", adIntent.getStringExtra("taskId"))
        // The ad screen is built from that very intent, so it sees the same extras.
        val ad = Robolectric.buildActivity(GdtAdActivity::class.java, adIntent).setup().get()
        waitFor { ad.isFinishing }
        // the stand-in has no ad: the screen tells why and closes, no finished task is reported
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.paths().none { it.endsWith("taskcenter/finish") })

        val tabs = centre.findViewById<ViewGroup>(R.id.tabLayout)
        // Finds the records tab by its label among the shown texts, then clicks the child with
        // that index inside the tab strip, which is the first child of tabLayout.
        shownTexts(tabs).indexOf("任务记录").let { ((tabs.getChildAt(0) as ViewGroup).getChildAt(it) as TextView).performClick() }
        val records = centre.page<TaskCenterTaskRecordFragment>()
        assertEquals(listOf("每日签到", "2024-05-01 08:00", "+10金币"), shownTexts(records.rows(1)[0]))
        assertEquals("1", backend.sent("api/taskcenter/logs")["page"])
        // Switching tabs loaded the records once, from page 1.
        assertEquals(1, backend.paths().count { it == "/api/taskcenter/logs" })
    }

    @Test
    fun aTaskDoneSinceTheListWasShownCannotBeStartedAgain() {
        backend.ok("api/taskcenter/task", """{"data":[$adTask]}""")
        val centre = openCentre()
        val tasks = centre.page<TaskCenterCurrentTaskFragment>()
        tasks.rows(1)
        // on refresh the row comes back done and is bound to the holder it had while open
        backend.ok("api/taskcenter/task", """{"data":[${adTask.replace("\"is_finish\":\"0\"", "\"is_finish\":\"1\"")}]}""")
        tasks.pull()
        waitFor { tasks.list().childCount == 1 && "已完成" in shownTexts(tasks.list().getChildAt(0)) }
        tasks.list().getChildAt(0).findViewById<View>(R.id.confirmTextView).performClick()
        // Clicking the now-done row starts nothing.
        assertNull(shadowOf(centre).nextStartedActivity)
    }

    @Test
    fun aDoneTaskCannotBeStartedMorePagesAppendAndAServerErrorIsShown() {
        backend.ok("api/taskcenter/task", """{"data":[{"id":"6","title":"每日签到","is_finish":"1","func_arg":{}}]}""")
        val centre = openCentre()
        val tasks = centre.page<TaskCenterCurrentTaskFragment>()
        tasks.rows(1)[0].findViewById<View>(R.id.confirmTextView).performClick()
        assertNull(shadowOf(centre).nextStartedActivity)

        backend.ok("api/taskcenter/task", """{"data":[$adTask]}""")
        // Load more asks for page 2 and appends its row after the first one, instead of replacing
        // it.
        tasks.pull(down = false)
        assertEquals(listOf("每日签到", "看广告领金币"), tasks.rows(2).map { it.findViewById<TextView>(R.id.titleTextView).text.toString() })
        assertEquals("2", backend.sent("api/taskcenter/task")["page"])

        backend.answer("api/taskcenter/task", """{"errcode":401,"errmsg":"请先登录","data":null}""")
        tasks.pull()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        // After a failed refresh the adapter holds no rows; the two rows shown earlier are gone.
        assertEquals(0, tasks.list().adapter!!.itemCount)
    }
}
