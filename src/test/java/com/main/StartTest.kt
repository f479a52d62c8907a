/*
 * Covers app start in Robolectric. SplashActivity asks for the user agreement, fetches
 * api/app/config, stores its switches and then starts MainActivity. MainActivity loads the bottom
 * tabs from api/app/bottomtab, or from the cached bottomTabData when offline. It also checks
 * api/app/version and api/app/popmsg and routes tab clicks by their type and need_login. Tests
 * build tab JSON with tab and serverTabs, start the screen with main, and use captions, clickTab
 * and page for the tab bar and the ViewPager2 position. Login state and IM switches are set
 * through PreferenceHelper before clicks.
 */
package com.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.altato.activity.ScanCodeActivity
import com.cyvenia.oem.R
import com.login.activity.LoginActivity
import com.login.activity.SplashActivity
import com.login.fragment.LoginRootFragment
import com.main.activity.MainActivity
import com.rongclound.fragment.MainConversationListRootFragment
import com.utils.PreferenceHelper
import com.utils.StringHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import BackendServer
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Shadow of the connectivity service, used to make a start offline.
     */
    private val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    @Before
    fun online() = testing.online()

    /**
     * One bottom-tab entry. type picks what a click does, need_login "1" sends a logged-out user
     * to login first, and func_arg carries extra arguments.
     */
    private fun tab(type: String, caption: String, needLogin: String = "0", funcArg: String = "{}") =
        """{"type":"$type","need_login":"$needLogin","type_arg":{"caption":"$caption","check_ico":"","unchecked":""},"func_arg":$funcArg}"""

    private fun serverTabs(vararg tabs: String) {
        // focus_index 0 makes the first tab the starting page.
        backend.ok("api/app/bottomtab", """{"focus_index":"0","layout":[${tabs.joinToString(",")}]}""")
        // No version entities and a refused pop message, so neither dialog appears in tests that
        // don't set their own replies.
        backend.ok("api/app/version", """{"entities":[]}""")
        backend.answer("api/app/popmsg", """{"errcode":400,"errmsg":"","data":null}""")
    }

    private fun main(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

    private fun MainActivity.tabs(): RecyclerView = findViewById(R.id.tabRecyclerView)

    private fun MainActivity.captions(): List<String> {
        val tabs = tabs()
        // Captions are read from the laid-out rows, so only tabs that have been bound are counted.
        return (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.bottomTextView).text.toString() }
    }

    private fun MainActivity.clickTab(position: Int) = tabs().getChildAt(position).performClick()

    private fun MainActivity.page() = findViewById<ViewPager2>(R.id.viewPager).currentItem

    @Test
    fun firstStartAsksTheAgreementStoresTheConfigAndShowsTheServersTabs() {
        backend.ok("api/app/config", """{"im_open":"1","client_wxlogin_open":"1","privilege":{"buy_list":{}}}""")
        serverTabs(tab("sysurl", "首页"), tab("sys_login_view", "登录"), tab("sys_dial_tel", "客服"))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // No request goes out while the agreement dialog is waiting.
        assertTrue(backend.paths().isEmpty())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
        waitFor { splash.isFinishing }

        assertTrue(StringHelper.getUserAgreement(app))
        // im_open and client_wxlogin_open are stored as imOpen and weChatLoginOpen.
        assertEquals("1" to "1", StringHelper.getImOpen(app) to PreferenceHelper.getInstance(app).getString("weChatLoginOpen"))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)

        val main = main()
        waitFor { main.captions().size == 3 }
        assertEquals(listOf("首页", "登录", "客服"), main.captions())
        // The first page is shown with a white status bar.
        assertEquals(0 to Color.WHITE, main.page() to main.window.statusBarColor)
        // Compared as a set, so the order and any repeats of these four requests are not checked.
        assertEquals(setOf("/api/app/config", "/api/app/bottomtab", "/api/app/version", "/api/app/popmsg"), backend.paths().toSet())
        main.clickTab(1)
        assertEquals(1, main.page())
        // A sys_login_view tab shows the login fragment inside the main screen rather than
        // starting another activity.
        assertTrue(main.supportFragmentManager.fragments.any { it is LoginRootFragment })
    }

    /** The README's start: the launcher against the shipped server data, printing where it got to. */
    @Test
    fun theLauncherStartsOnTheShippedServerData() {
        // Runs a server over the files in stubs/server/data, so the app works against the shipped
        // responses. It is stopped in finally even if an assertion fails.
        val server = BackendServer(File("stubs/server/data")).apply { start(0) }
        try {
            // homeUrl sends the app's requests to this server.
            PreferenceHelper.getInstance(app).put("homeUrl", server.url())
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
            waitFor { splash.isFinishing }
            // Starts MainActivity from the splash's own intent, as a real launch would.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            waitFor { main.captions().isNotEmpty() }
            println("started ${main.javaClass.name}: tabs ${main.captions()}, page ${main.page()}, requests ${server.requests().map { it.path }}")
            assertEquals(listOf("首页", "关于"), main.captions())
        } finally {
            server.stop()
        }
    }

    @Test
    fun refusingTheAgreementClosesTheAppAndALaterStartSkipsIt() {
        val refused = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancelTextView).performClick()
        // Cancelling the agreement finishes the splash without starting anything.
        assertTrue(refused.isFinishing)
        assertFalse(StringHelper.getUserAgreement(app))
        assertNull(shadowOf(refused).nextStartedActivity)

        // Agreed before: no dialog, and a config the server refuses still opens the main screen.
        StringHelper.setUserAgreement(app, true)
        backend.answer("api/app/config", """{"errcode":500,"errmsg":"维护中","data":null}""")
        val dialogBefore = ShadowDialog.getLatestDialog()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { splash.isFinishing }
        // The latest dialog is still the one from before, so the second splash opened none.
        assertTrue(dialogBefore === ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun aTabThatNeedsLoginSendsToLoginAndOpensOnceLoggedIn() {
        serverTabs(tab("sysurl", "首页"), tab("sys_dial_tel", "客服", needLogin = "1"))
        val main = main()
        waitFor { main.captions().size == 2 }

        main.clickTab(1)
        // The tab needs login, so the click starts LoginActivity for a result instead of switching
        // pages.
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component?.className)
        assertEquals("main" to 1, login.intent.getStringExtra("from") to login.requestCode)
        assertEquals(0, main.page())

        PreferenceHelper.getInstance(app).put("token", "t")
        // With a token stored, an OK result from login switches to the tab that asked for it.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, Intent())
        assertEquals(1, main.page())
    }

    @Test
    fun aScanTabOpensTheScanPageAndACommodityTabShowsItsPage() {
        serverTabs(tab("sysurl", "首页"), tab("sys_scan_qr_callback", "扫码", funcArg = """{"optype":"pay"}"""), tab("aroundshop_good_detail", "商品"))
        val main = main()
        waitFor { main.captions().size == 3 }

        main.clickTab(1)
        val scan = shadowOf(main).nextStartedActivity
        // optype from func_arg is passed on as the opType extra.
        assertEquals(ScanCodeActivity::class.java.name to "pay", scan.component?.className to scan.getStringExtra("opType"))
        main.clickTab(2)
        assertEquals(2, main.page())
        // A commodity tab switches the page and starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun offlineStartShowsTheTabsOfTheLastStartOrAsksForTheNetwork() {
        // No active network makes the start offline.
        connectivity.setActiveNetworkInfo(null)
        main()
        assertEquals("请打开网络后重新进入再使用", ShadowToast.getTextOfLatestToast())

        // The cached tab data is a JSON array whose first object is a bottomtab reply. Its
        // focus_index 1 picks the second tab.
        PreferenceHelper.getInstance(app).put("bottomTabData", """[{"focus_index":"1","layout":[${tab("sysurl", "首页")},${tab("sys_dial_tel", "客服")}]}]""")
        val main = main()
        waitFor { main.captions().size == 2 }
        assertEquals(listOf("首页", "客服"), main.captions())
        assertEquals(1, main.page())
        // Offline, no request reaches the backend.
        assertTrue(backend.paths().isEmpty())
    }

    @Test
    fun aLayoutWithoutTabsOpensTheMainScreenWithoutTabs() {
        serverTabs()
        val main = main()
        // The layout is cached even when it has no tabs, so a stored value shows the reply was
        // handled.
        waitFor { PreferenceHelper.getInstance(app).getString("bottomTabData", "").isNotEmpty() }
        assertEquals(0, main.tabs().adapter?.itemCount)
        assertFalse(main.isFinishing)
    }

    @Test
    fun theMainScreenShowsTheVersionAndPopMessageAndAsksForASecondBack() {
        serverTabs(tab("sysurl", "首页"))
        // Entity 1 becomes the update dialog's message.
        backend.ok("api/app/version", """{"entities":[{"value":"http://localhost/app.apk"},{"value":"修复问题"},{"value":"1"},{"value":"1"}]}""")
        backend.ok("api/app/popmsg", """{"pop_mode":"0","title":"公告","content":"欢迎使用","image":""}""")
        val main = main()
        // The version reply and the pop reply each open a dialog.
        waitFor { ShadowDialog.getShownDialogs().size == 2 }
        // The first back press is consumed and only shows a warning.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())

        // The pop dialog is the one with a titleText view; the other is the update AlertDialog.
        val pop = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.titleText) != null }
        assertEquals("公告" to "欢迎使用", pop.findViewById<TextView>(R.id.titleText).text.toString() to pop.findViewById<TextView>(R.id.contentText).text.toString())
        val update = ShadowDialog.getShownDialogs().first { it !== pop } as AlertDialog
        assertEquals("修复问题", shadowOf(update).message.toString())
        // A forced update can't be dismissed by back or by an outside tap.
        assertFalse(shadowOf(update).isCancelable)
        // Declining a forced update closes the main screen (entity 3 is not "0").
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun anImTabOpensForALoggedInUserWhenTheServerTurnsImOn() {
        // IM is switched on and a token is stored before the screen starts.
        PreferenceHelper.getInstance(app).put("imOpen", "1")
        PreferenceHelper.getInstance(app).put("token", "t")
        serverTabs(tab("sysurl", "首页"), tab("im_chat_view", "消息"))
        val main = main()
        waitFor { main.captions().size == 2 }

        main.clickTab(1)

        assertEquals(1, main.page())
        assertTrue(main.supportFragmentManager.fragments.any { it is MainConversationListRootFragment })
    }

    @Test
    fun anImTabAsksForLoginOrSaysImIsOff() {
        serverTabs(tab("sysurl", "首页"), tab("im_contact_view", "联系人"))
        val main = main()
        waitFor { main.captions().size == 2 }

        PreferenceHelper.getInstance(app).put("imOpen", "1")
        main.clickTab(1)
        // imOpen is 1 but there is no token, so the IM tab asks for login.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name to 1, shadowOf(main).nextStartedActivityForResult.let { it.intent.component?.className to it.requestCode })

        // Both "0" and an empty value count as IM off, even for a logged-in user.
        for (imOpen in listOf("0", "")) {
            PreferenceHelper.getInstance(app).put("imOpen", imOpen)
            PreferenceHelper.getInstance(app).put("token", "t")
            main.clickTab(1)
            assertEquals("后台未打开IM功能", ShadowToast.getTextOfLatestToast())
        }
        // None of these clicks leaves the first page.
        assertEquals(0, main.page())
    }
}
