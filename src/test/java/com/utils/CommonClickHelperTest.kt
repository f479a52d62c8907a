/*
 * Checks how CommonClickHelper.commonClickListener turns a server-described button into a started
 * screen. Each case builds a LayoutBean from JSON holding one control with a function key, login
 * flag and arguments. It passes that control, with a source name and index, to the listener on a
 * bare activity and reads the intent the activity then started, or null if none. The cases cover
 * the key-to-screen table and the extras each key copies, links and app launches, clearing of old
 * arguments, the login gate, unknown sources and keys, and IM keys gated by a stored switch and a
 * token.
 */
package com.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.RecyclerView
import com.ad.gdt.GdtAdActivity
import com.altato.activity.ScanCodeActivity
import com.base.bean.LayoutBean
import com.belnelio.activity.ChatGptChatActivity
import com.belravik.activity.BelraVikActivity
import com.beltara.activity.MessageActivity
import com.briletra.activity.RechargeCenterActivity
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinActivity
import com.draderia.activity.NearShopActivity
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.elrara.activity.AddressListActivity
import com.google.gson.Gson
import com.landalix.activity.OilActivity
import com.login.activity.LoginActivity
import com.lordeno.activity.TaskCenterActivity
import com.member.activity.MemberCenterActivity
import com.ralvevio.activity.RalveVioClassifyListActivity
import com.rongclound.activity.RongCloundContactsListActivity
import com.rongclound.activity.RongCloundConversationListActivity
import com.rongclound.activity.RongCloundMineActivity
import com.sybevik.activity.SybeVikActivity
import com.task.activity.TaskActivity
import com.telnofen.activity.UserRechargeActivity
import com.telrozo.activity.TelroZoActivity
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.travel.activity.TravelActivity
import com.video.activity.VideoActivity
import com.webview.activity.CommonWebViewActivity
import com.zalrolio.activity.KtvOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class CommonClickHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Built on first use, inside the test that clicks, not when the test class is created.
     */
    private val screen: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** A button group's button with this key, as the server lays it out. */
    private fun button(key: String, needLogin: Int = 0, funcArg: String = "{}") = Gson().fromJson(
        """{"type_arg":{"control":[{"name":"按钮","func_key":"$key","need_login":$needLogin,"type_arg":{"btn_value":"按钮"},"func_arg":$funcArg}]}}""",
        LayoutBean::class.java
    )

    /**
     * Clicks the button as control 0 of the given source and returns the next intent the screen
     * started, consuming it. Null means the click opened nothing.
     */
    private fun click(key: String, needLogin: Int = 0, funcArg: String = "{}", from: String = "btn_group"): Intent? {
        CommonClickHelper.commonClickListener(screen, from, 0, button(key, needLogin, funcArg))
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun aButtonOfAScreenOpensTheScreenOfItsKey() {
        // The screen's own button list is stubbed with one entry, so the click goes through the
        // screen's real button adapter.
        backend.ok("api/douyin/home", """{"banner":[],"btn":[{"btn_name":"加油","img":"","func_key":"oil_view"}],"cate":[]}""")
        val douYin = Robolectric.buildActivity(DouYinActivity::class.java, Intent(app, DouYinActivity::class.java)).setup().get()
        val buttons = douYin.findViewById<RecyclerView>(R.id.btnRecyclerView)
        waitFor { buttons.childCount == 1 }

        buttons.getChildAt(0).performClick()

        assertEquals(OilActivity::class.java.name, shadowOf(douYin).nextStartedActivity.component?.className)
    }

    @Test
    fun eachKeyOpensItsScreen() {
        val screens = mapOf(
            "sys_login_view" to LoginActivity::class.java,
            "oil_view" to OilActivity::class.java,
            "message_view" to MessageActivity::class.java,
            "tbk_view" to TelroZoActivity::class.java,
            "tbk_detail" to TelroZoCommodityDetailActivity::class.java,
            "play_video_index" to VideoActivity::class.java,
            "card_payment_view" to RechargeCenterActivity::class.java,
            "tel_charges_v2_view" to SybeVikActivity::class.java,
            "chatgpt_chatlist" to ChatGptChatActivity::class.java,
            "dy_index" to DouYinActivity::class.java,
            "video_member_view" to BelraVikActivity::class.java,
            "user_recharge" to UserRechargeActivity::class.java,
            "open_user_up_view" to MemberCenterActivity::class.java,
            "shipping_address_view" to AddressListActivity::class.java,
            "webview" to CommonWebViewActivity::class.java,
            "lianlianlv" to TravelActivity::class.java,
            "ad_task" to TaskCenterActivity::class.java,
            "sys_adtaskv1_view" to TaskActivity::class.java,
            "ct_ralvevio_classmain" to RalveVioClassifyListActivity::class.java,
            "sys_scan_qr_callback" to ScanCodeActivity::class.java,
            "showad" to GdtAdActivity::class.java,
            "aroundshop_view" to NearShopActivity::class.java,
            "aroundshop_detail" to NearShopMerchantDetailsActivity::class.java,
            "ktv_order" to KtvOrderActivity::class.java,
        )
        // Every key gets the same argument object, which carries each field that some key reads.
        // For example, tbk_detail copies item_id 9 and aroundshop_detail copies shop_id s3.
        val opened = screens.keys.associateWith { click(it, funcArg = """{"url":"http://localhost/p","item_id":"9","optype":"pay","adid":"a1","shop_id":"s3"}""") }

        assertEquals(screens.mapValues { it.value.name }, opened.mapValues { it.value?.component?.className })
        // The login key marks its source as main.
        assertEquals("main", opened["sys_login_view"]!!.getStringExtra("from"))
        assertEquals("9", opened["tbk_detail"]!!.getStringExtra("item_id"))
        // Some keys rename fields: optype becomes the extra opType, and adid becomes adId.
        assertEquals("pay" to "a1", opened["sys_scan_qr_callback"]!!.getStringExtra("opType") to opened["showad"]!!.getStringExtra("adId"))
        assertEquals("s3", opened["aroundshop_detail"]!!.getStringExtra("shop_id"))
        // The web view key passes the url and uses the control's name as the title.
        assertEquals("http://localhost/p" to "按钮", opened["webview"]!!.let { it.getStringExtra("url") to it.getStringExtra("title") })
        // sysurl opens no screen of the app, only a generic view intent on the url.
        assertEquals(Intent.ACTION_VIEW to "http://localhost/p", click("sysurl", funcArg = """{"url":"http://localhost/p"}""")!!.let { it.action to it.dataString })
    }

    @Test
    fun aLinkThatNoAppHandlesOpensNothingOrTheInstalledAppAtItsLaunchScreen() {
        val main = ComponentName("com.other.app", "com.other.app.Main")
        // Registers another installed app with a launcher activity, then makes Robolectric refuse
        // intents that no activity resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        shadowOf(app).checkActivities(true)

        // A link with an unhandled scheme starts nothing, and the click does not throw.
        assertNull(click("sysurl", funcArg = """{"url":"nosuchapp://page"}"""))
        // openapp with a link nothing handles falls back to the named package's launcher activity.
        assertEquals(main, click("openapp", funcArg = """{"package_name":"com.other.app","arg":"nosuchapp://page"}""")?.component)
    }

    @Test
    fun aButtonWithoutArgumentsKeepsNoneOfTheLastClicksArguments() {
        click("tbk_detail", funcArg = """{"item_id":"9"}""")
        // A null argument object yields an empty item_id rather than the 9 from the previous
        // click, so arguments do not carry over between clicks.
        assertEquals("", click("tbk_detail", funcArg = "null")!!.getStringExtra("item_id"))
    }

    @Test
    fun aKeyThatNeedsLoginOpensTheLoginUntilLoggedInAndUnknownSourcesOpenNothing() {
        // Without a stored token, a key marked need_login opens the login screen instead of its
        // own.
        assertEquals(LoginActivity::class.java.name, click("oil_view", needLogin = 1)!!.component?.className)

        PreferenceHelper.getInstance(app).put("token", "t")
        assertEquals(OilActivity::class.java.name, click("oil_view", needLogin = 1)!!.component?.className)
        // The same key opens nothing from an unknown source, and an unknown key opens nothing from
        // a known source.
        assertNull(click("oil_view", from = "no_such_source"))
        assertNull(click("no_such_key"))
    }

    @Test
    fun imKeysOpenTheImScreensOnlyForALoggedInUserWhenTheServerTurnsImOn() {
        val imScreens = mapOf(
            "im_chat_view" to RongCloundConversationListActivity::class.java,
            "im_contact_view" to RongCloundContactsListActivity::class.java,
            "im_myinfo_view" to RongCloundMineActivity::class.java,
        )
        // The IM switch is read from a stored string, and "1" turns it on.
        PreferenceHelper.getInstance(app).put("imOpen", "1")
        for (key in imScreens.keys) {
            // With IM on but no token, each IM key opens login and shows a toast.
            assertEquals(LoginActivity::class.java.name, click(key)!!.component?.className)
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        }
        PreferenceHelper.getInstance(app).put("token", "t")
        assertEquals(imScreens.mapValues { it.value.name }, imScreens.mapValues { click(it.key)?.component?.className })

        // With IM off, the keys open nothing even for a logged-in user, and show a toast instead.
        PreferenceHelper.getInstance(app).put("imOpen", "0")
        for (key in imScreens.keys) {
            assertNull(click(key))
            assertEquals("后台未打开IM功能", ShadowToast.getTextOfLatestToast())
        }
    }
}
