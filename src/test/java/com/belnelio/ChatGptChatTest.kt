/*
 * Covers the chat screen. Opening it calls chat/create, and the chat_id it returns is sent with
 * every chat/send. A fixed greeting is shown locally once creation succeeds. The answer is
 * revealed piece by piece through delayed main-looper messages, so each wait advances the looper
 * clock by 100 ms per poll. Creation errors split by code: 206 starts the membership page, and any
 * other code toasts errmsg.
 */
package com.belnelio

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.belnelio.activity.ChatGptChatActivity
import com.belnelio.activity.ChatGptChatMemberActivity
import com.cyvenia.oem.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatGptChatTest {
    @get:Rule
    val backend = Backend()

    /**
     * Each test waits for this greeting first, so chat creation has finished before anything is
     * sent.
     */
    private val greeting = "您好，我是人工智能ChatGpt，我能回答您所有问题，快来和我提问吧！"

    @Test
    fun aNewChatGreetsAndAMessageSentGetsTheServersAnswer() {
        backend.ok("api/chatgpt/chat/create", """{"chat_id":"7","avatar":""}""")
        backend.ok("api/chatgpt/chat/send", """{"content":"北京是中国的首都。"}""")
        val activity = open<ChatGptChatActivity> { ChatGptChatActivity.startActivity(it) }
        waitFor { greeting in shownTexts(activity) }

        val input = activity.findViewById<EditText>(R.id.inputContentView)
        input.setText("中国的首都是哪里？")
        // The send tap reads the input and posts it, with the created chat_id, to chat/send.
        activity.findViewById<View>(R.id.sendContentView).performClick()
        // the answer is printed letter by letter: the clock goes on while it is awaited
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); "北京是中国的首都。" in shownTexts(activity) }

        val sent = backend.sent("api/chatgpt/chat/send")
        assertEquals("7" to "中国的首都是哪里？", sent["chat_id"] to sent["content"])
        assertTrue(shownTexts(activity).containsAll(listOf(greeting, "中国的首都是哪里？", "北京是中国的首都。")))
        // The input is cleared once the message has been sent.
        assertEquals("", input.text.toString())
    }

    @Test
    fun anEmptyMessageIsNotSentAndAnAnswerTheServerRefusesShowsItsMessage() {
        backend.ok("api/chatgpt/chat/create", """{"chat_id":"7","avatar":""}""")
        backend.answer("api/chatgpt/chat/send", """{"errcode":400,"errmsg":"今日提问次数已用完","data":null}""")
        val activity = open<ChatGptChatActivity> { ChatGptChatActivity.startActivity(it) }
        waitFor { greeting in shownTexts(activity) }

        activity.findViewById<View>(R.id.sendContentView).performClick()
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast())
        // An empty input is refused with a toast before any request, so chat/send is never called.
        assertTrue(backend.paths().none { it.endsWith("chat/send") })

        activity.findViewById<EditText>(R.id.inputContentView).setText("你好")
        activity.findViewById<View>(R.id.sendContentView).performClick()
        // The refusal's errmsg is shown among the screen's texts, and the clock is advanced just
        // as when waiting for a real answer.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); "今日提问次数已用完" in shownTexts(activity) }
    }

    @Test
    fun aChatTheServerRefusesForWantOfMembershipOpensTheMembershipPageAndOtherErrorsAreShown() {
        backend.answer("api/chatgpt/chat/create", """{"errcode":206,"errmsg":"请开通畅聊会员","data":null}""")
        val activity = open<ChatGptChatActivity> { ChatGptChatActivity.startActivity(it) }
        // peek leaves the intent in place, so nextStartedActivity can still take it for the class
        // check.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ChatGptChatMemberActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        backend.answer("api/chatgpt/chat/create", """{"errcode":500,"errmsg":"服务繁忙","data":null}""")
        // A second screen, opened after the answer was replaced, gets code 500 and only toasts.
        open<ChatGptChatActivity> { ChatGptChatActivity.startActivity(it) }
        waitFor { ShadowToast.getTextOfLatestToast() == "服务繁忙" }
    }
}
