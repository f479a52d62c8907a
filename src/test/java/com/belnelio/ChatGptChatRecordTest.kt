/*
 * Covers the chat history list and its detail screen. The list loads page 1 of chat/list, and
 * tapping a row starts the detail screen, which loads chat/info for that row's id. Edit mode turns
 * row taps into selection. Delete sends the chosen ids as one comma-joined field and then loads
 * the list again. Subtracting "<" from shownTexts drops the back button text, so the expected
 * lists hold only titles, times and buttons.
 */
package com.belnelio

import android.view.View
import com.belnelio.activity.ChatGptChatRecordDetailsActivity
import com.belnelio.activity.ChatGptChatRecordListActivity
import com.cyvenia.oem.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ChatGptChatRecordTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun pastChatsAreListedAndATappedOneShowsItsMessages() {
        backend.ok("api/chatgpt/chat/list", """{"list":[{"id":"3","title":"首都","createtime":"2024-05-01 10:00"},
            {"id":"8","title":"天气","createtime":"2024-05-02 09:00"}]}""")
        backend.ok("api/chatgpt/chat/info", """{"list":[
            {"id":"1","content":"中国的首都是哪里？","is_self":true,"createtime":"2024-05-01 10:00","user":{"avatar":""}},
            {"id":"2","content":"北京。","is_self":false,"createtime":"2024-05-01 10:00","user":{"avatar":""}}]}""")
        val records = open<ChatGptChatRecordListActivity> { ChatGptChatRecordListActivity.startActivity(it) }
        waitFor { "天气" in shownTexts(records) }
        assertEquals("1", backend.sent("api/chatgpt/chat/list")["page"])
        // Rows appear in the answer's order, each title followed by its createtime.
        assertEquals(listOf("历史会话", "编辑", "首都", "2024-05-01 10:00", "天气", "2024-05-02 09:00"), shownTexts(records) - "<")

        records.list().getChildAt(0).performClick()
        // The detail screen is built from the intent the list started, so it receives exactly the
        // extras the row tap put there.
        val details = Robolectric.buildActivity(ChatGptChatRecordDetailsActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        waitFor { "北京。" in shownTexts(details) }

        // chat_id 3 is the id of the first row, the one tapped.
        assertEquals("3", backend.sent("api/chatgpt/chat/info")["chat_id"])
        // the time shows once over messages of the same time
        assertEquals(listOf("会话详情", "2024-05-01 10:00", "中国的首都是哪里？", "北京。"), shownTexts(details) - "<")
    }

    @Test
    fun inEditModeTheChosenChatsAreDeletedAndTheListIsLoadedAgain() {
        backend.ok("api/chatgpt/chat/list", """{"list":[{"id":"3","title":"首都"},{"id":"8","title":"天气"},{"id":"9","title":"翻译"}]}""")
        backend.answer("api/chatgpt/chat/delete", """{"errcode":200,"errmsg":"删除成功","data":null}""")
        val records = open<ChatGptChatRecordListActivity> { ChatGptChatRecordListActivity.startActivity(it) }
        waitFor { "翻译" in shownTexts(records) }

        tap(records.findViewById(R.id.editTextView))
        assertEquals(listOf("完成", "删除"), listOf(R.id.editTextView, R.id.deleteTextView).map { shownTexts(records.findViewById<View>(it)).single() })
        // In edit mode, tapping rows 0 and 2 selects them instead of opening details, so no
        // activity is started.
        tap(records.list().getChildAt(0))
        tap(records.list().getChildAt(2))
        assertEquals(null, shadowOf(records).nextStartedActivity)
        // Counting list calls before deleting lets the wait tell the reload after deletion apart
        // from the first load.
        val listCalls = backend.paths().count { it.endsWith("chat/list") }
        records.findViewById<View>(R.id.deleteTextView).performClick()
        waitFor { backend.paths().count { it.endsWith("chat/list") } > listCalls }

        // The chosen ids are joined with commas in row order, giving 3,9 for rows 0 and 2.
        assertEquals("3,9", backend.sent("api/chatgpt/chat/delete")["chat_id"])
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // A finished deletion also leaves edit mode, so the button reads 编辑 again.
        assertEquals("编辑", shownTexts(records.findViewById<View>(R.id.editTextView)).single())
    }
}
