/*
 * Opens the task page against a scripted backend and checks what it shows. The page asks for its
 * settings first and only then for the task list. The tests cover a full list, a refresh that
 * fails after a list was shown, and a settings error that stops the list request; shownTexts gives
 * the visible texts in order.
 */
package com.task

import androidx.recyclerview.widget.RecyclerView
import com.belnelio.open
import com.belnelio.shownTexts
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.activity.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

/** The task page: its settings first, then the tasks by category. */
@RunWith(RobolectricTestRunner::class)
class TaskActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * open builds the screen from the intent that the companion startActivity fires on the caller
     * it is handed.
     */
    private fun openTasks() = open<TaskActivity> { TaskActivity.startActivity(it) }

    @Test
    fun theTasksShowByCategoryWithWhatIsLeftToDo() {
        backend.ok("api/task/config", """{"mt_appid":"a-1","mt_app_secret":"s-1","spnrmk_id":"v-1"}""")
        backend.ok("api/task/list", """{"banner":[],"category":[{"title":"每日任务","list":[
            {"title":"看视频","tip":"+10金币","count":"3","finish_count":"1"},
            {"title":"签到","tip":"+5金币","count":"1","finish_count":"1"}]}]}""")
        val page = openTasks()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Each task title gets finish_count/count appended, so 1 done of 3 reads "看视频(1/3)". In
        // the expected texts, a task whose finish_count equals its count shows "已完成" where an
        // unfinished one shows the padded go button.
        waitFor { "签到(1/1)" in shownTexts(list) }

        assertEquals(listOf("返回", "任务", "新闻赚", "看小说", "玩游戏", "点点赚", "每日任务", "看视频(1/3)", "+10金币", "  前往  ", "签到(1/1)", "+5金币", "已完成"),
            shownTexts(page))
    }

    @Test
    fun aFailedRefreshLeavesNoRowsOfTheOldTasks() {
        backend.ok("api/task/config", """{"mt_appid":"a-1","mt_app_secret":"s-1","spnrmk_id":"v-1"}""")
        backend.ok("api/task/list", """{"banner":[],"category":[{"title":"每日任务","list":[{"title":"签到","tip":"+5金币","count":"1","finish_count":"1"}]}]}""")
        val page = openTasks()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { "签到(1/1)" in shownTexts(list) }

        // The new answer applies only to later requests. autoRefresh asks again, and the failed
        // reply empties the list instead of keeping the earlier rows.
        backend.answer("api/task/list", """{"errcode":500,"errmsg":"网络繁忙","data":null}""")
        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor { ShadowToast.getTextOfLatestToast() == "网络繁忙" }
        assertEquals(0, list.childCount)
    }

    @Test
    fun aSettingsErrorIsShownAndNoTasksAreAskedFor() {
        backend.answer("api/task/config", """{"errcode":500,"errmsg":"任务未开启","data":null}""")
        openTasks()
        waitFor { ShadowToast.getTextOfLatestToast() == "任务未开启" }
        // paths lists every request in order, so a single entry proves the task list was never
        // asked for.
        assertEquals(listOf("/api/task/config"), backend.paths())
    }
}
