/*
 * Opens the IM screens with the switch on and a token stored, then checks titles, list rows and
 * the requests sent. rows() flattens each row's texts in layout order, which is how a contact row
 * reads "小红 / 8". The conversation list shows the "暂无数据" placeholder and closes on back. Hosted as
 * the root fragment with "hide", it has no back button. Contacts and the mine page load from the
 * server with the token, and server errors show as toasts.
 */
package com.rongclound

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.rongclound.activity.RongCloundContactsListActivity
import com.rongclound.activity.RongCloundConversationListActivity
import com.rongclound.activity.RongCloundMineActivity
import com.rongclound.fragment.MainConversationListRootFragment
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class RongCloundScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /** The IM switch on and a logged-in user, as CommonClickHelper and MainActivity require. */
    @Before
    fun imOnAndLoggedIn() {
        // Both values are stored before any screen is built in the tests.
        PreferenceHelper.getInstance(app).put("imOpen", "1")
        PreferenceHelper.getInstance(app).put("token", "t")
    }

    /** Opens the screen as CommonClickHelper does: a plain intent. */
    private inline fun <reified T : Activity> open(): T =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java)).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The texts of the list's rows, each row's texts joined by " / ". */
    private fun Activity.rows(): List<String> = findViewById<RecyclerView>(R.id.recyclerView).run {
        (0 until childCount).map { row -> texts(getChildAt(row)).joinToString(" / ") }
    }

    /**
     * Walks the view tree depth-first and collects each TextView's text in child order; views of
     * other kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun conversationsShowWhatTheImClientHoldsAndTheTabHasNoBack() {
        val activity = open<RongCloundConversationListActivity>()

        assertEquals("会话", activity.text(R.id.centerText))
        // The IM client holds no conversations here, so the list shows a single placeholder row.
        assertEquals(listOf("暂无数据"), activity.rows())
        activity.findViewById<View>(R.id.backLayout).performClick()
        assertTrue(activity.isFinishing)

        // The bottom tab (MainTabViewHelper): the same list without the back button.
        val host = open<RongCloundConversationListActivity>()
        // commitNow swaps the fragment in synchronously, so its back button can be checked on the
        // next line.
        host.supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, MainConversationListRootFragment.newInstance("hide", "会话")).commitNow()
        assertEquals(View.GONE, host.findViewById<View>(R.id.backLayout).visibility)
    }

    @Test
    fun contactsShowTheServersListForTheLoggedInUser() {
        backend.ok("api/im/contacts", """[{"user_id":"8","nickname":"小红"},{"user_id":"9","nickname":"小明"}]""")
        val activity = open<RongCloundContactsListActivity>()
        // Contacts load asynchronously; the two rows show the answer has been bound.
        waitFor { activity.rows().size == 2 }

        assertEquals("联系人", activity.text(R.id.centerText))
        assertEquals(listOf("小红 / 8", "小明 / 9"), activity.rows())
        // The token stored in setUp goes with the contacts request.
        assertEquals("t", backend.sent("api/im/contacts")["token"])
    }

    @Test
    fun myPageShowsTheImAccountAndTheUserFromTheServer() {
        // The IM account comes from this stored value; the user id and phone number come from the
        // server's userinfo.
        PreferenceHelper.getInstance(app).put("rongCloundUserId", "im_8")
        backend.ok("api/user/info", """{"userinfo":{"user_id":"8","mobile":"13800000000"}}""")
        val activity = open<RongCloundMineActivity>()
        waitFor { activity.text(R.id.mobileTextView).isNotEmpty() }

        assertEquals("我的", activity.text(R.id.centerText))
        assertEquals(listOf("IM账号：im_8", "用户ID：8", "手机号：13800000000"),
            listOf(R.id.imIdTextView, R.id.userIdTextView, R.id.mobileTextView).map { activity.text(it) })
    }

    @Test
    fun theServersErrorsShowAsToasts() {
        backend.answer("api/im/contacts", """{"errcode":401,"errmsg":"登录已失效","data":null}""")
        val contacts = open<RongCloundContactsListActivity>()
        // After the error, the list still binds its placeholder row, so the test waits for any
        // row.
        waitFor { contacts.rows().isNotEmpty() }
        assertEquals(listOf("暂无数据"), contacts.rows())
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast())

        backend.answer("api/user/info", """{"errcode":500,"errmsg":"服务繁忙","data":null}""")
        open<RongCloundMineActivity>()
        waitFor { ShadowToast.getTextOfLatestToast() == "服务繁忙" }
    }
}
