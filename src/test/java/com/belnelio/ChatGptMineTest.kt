/*
 * Checks the personal page and the two-tab ChatGpt screen. The personal page's list has two rows.
 * The first opens a dialog whose code is sent to cdkeys/use, after which user/info is fetched
 * again; the second starts the chat history list. The tab screen shows the chat first, which calls
 * chat/create, and tapping the second tab swaps in the personal page and its title.
 */
package com.belnelio

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelio.activity.ChatGptActivity
import com.belnelio.activity.ChatGptChatRecordListActivity
import com.belnelio.activity.ChatGptMineActivity
import com.cyvenia.oem.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ChatGptMineTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun myPageShowsItsButtonsAndTheHistoryButtonOpensThePastChats() {
        backend.ok("api/chatgpt/user/info", """{"user":{"id":"12","username":"小明","avatar":"","chat_exptime":""}}""")
        val activity = open<ChatGptMineActivity> { ChatGptMineActivity.startActivity(it) }
        waitFor { "历史会话" in shownTexts(activity) }

        assertEquals(listOf("个人中心", "激活码兑换VIP", "历史会话"), shownTexts(activity) - "<")
        // Opening the page makes exactly one request, user/info.
        assertEquals(listOf("/api/chatgpt/user/info"), backend.paths())
        tap(activity.list().getChildAt(1))
        assertEquals(ChatGptChatRecordListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun anActivationCodeTypedInTheDialogIsUsedAndThePageIsLoadedAgain() {
        backend.ok("api/chatgpt/user/info", """{"user":{"id":"12"}}""")
        backend.answer("api/chatgpt/cdkeys/use", """{"errcode":200,"errmsg":"兑换成功","data":null}""")
        val activity = open<ChatGptMineActivity> { ChatGptMineActivity.startActivity(it) }
        waitFor { "历史会话" in shownTexts(activity) }

        tap(activity.list().getChildAt(0))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputContentView).setText("VIP-2024")
        tap(dialog.findViewById(R.id.confirmTextView))
        // A second user/info call is the reload that follows a successful code.
        waitFor { backend.paths().count { it.endsWith("user/info") } == 2 }

        assertEquals("VIP-2024", backend.sent("api/chatgpt/cdkeys/use")["code"])
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theTabsShowTheChatFirstAndMyPageOnItsTab() {
        backend.ok("api/chatgpt/chat/create", """{"chat_id":"7","avatar":""}""")
        backend.ok("api/chatgpt/user/info", """{"user":{"id":"12"}}""")
        val activity = open<ChatGptActivity> { ChatGptActivity.startActivity(it) }
        val title = { activity.findViewById<TextView>(R.id.centerTextView).text.toString() }
        // Waiting for chat/create shows the chat tab was built before any tab was tapped.
        waitFor { backend.paths().any { it.endsWith("chat/create") } }
        assertEquals("ChatGpt AI", title())

        // tap idles the looper afterwards, so the second tab's page is in place before its texts
        // are read.
        tap(activity.findViewById<RecyclerView>(R.id.tabRecyclerView).getChildAt(1))
        waitFor { "激活码兑换VIP" in shownTexts(activity) }
        assertEquals("个人中心", title())
    }
}
