/*
 * Robolectric tests of the login screen. Each test registers canned answers per path with the
 * Backend rule before it opens the screen or presses the button that sends a request. It drives
 * views through the type and click helpers, then checks the request fields that were sent and how
 * the screen ended. Password, SMS code, WeChat and registration logins all end in
 * assertLoggedInTo. That method waits for the screen to finish, then checks the stored token, the
 * started MainActivity and the push-bind request.
 */
package com.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.login.activity.BindPhoneInvitationCodeActivity
import com.login.activity.InvitationCodeActivity
import com.login.activity.LoginActivity
import com.login.activity.RegisterActivity
import com.main.activity.MainActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Declared as a JUnit rule so it wraps every test. ok(path, data) supplies only the data part
     * of a successful answer, while answer(path, body) takes a whole body with errcode and errmsg.
     */
    @get:Rule
    val backend = Backend()

    /**
     * Every test opens the login screen this way, with the extra from=main.
     */
    private fun login(): LoginActivity = start(LoginActivity::class.java, "from" to "main")

    /** The push binding that ends every login (answered before the login) succeeded, and the login handed over to the main screen. */
    private fun assertLoggedInTo(screen: Activity) {
        // The login finishes some time after the tap, so the test waits before reading state. The
        // token tk7 comes from USER's userinfo.
        waitFor { screen.isFinishing }
        assertEquals("tk7", token())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // paths() lists request paths with a leading slash, unlike the keys given to ok, answer
        // and sent.
        assertTrue(backend.paths().contains("/api/push/bind"))
    }

    @Test
    fun accountAndPasswordLogIn() {
        backend.ok("api/user/login", USER)
        backend.ok("api/push/bind", "{}")
        val screen = login()

        screen.type(R.id.inputPhoneNumber, "13800000000")
        screen.type(R.id.inputPwdView, "secret")
        // The terms checkbox has to be ticked before the login button. Without it the screen only
        // shows a toast, as the refusal test shows.
        screen.click(R.id.checkBox)
        screen.click(R.id.loginBtn)

        assertLoggedInTo(screen)
        assertEquals("13800000000" to "secret", backend.sent("api/user/login").let { it["account"] to it["password"] })
    }

    @Test
    fun smsCodeLogsIn() {
        // answer() is used here so the toast text comes from this errmsg, which the test then
        // waits for.
        backend.answer("api/sms/send", """{"errcode":200,"errmsg":"发送成功","data":{}}""")
        backend.ok("api/user/mobilelogin", USER)
        backend.ok("api/push/bind", "{}")
        val screen = login()

        screen.click(R.id.codeLoginBtn)
        screen.type(R.id.inputPhoneNumber, "13800000000")
        screen.click(R.id.getCodeBtn)
        waitFor { ShadowToast.getTextOfLatestToast() == "发送成功" }
        // The SMS request names its purpose in event: mobilelogin here, register and bindmobile in
        // RegisterTest.
        assertEquals("mobilelogin", backend.sent("api/sms/send")["event"])
        // After a successful send, the get-code button switches to a countdown label whose text
        // ends with this suffix.
        assertTrue(screen.findViewById<TextView>(R.id.getCodeBtn).text.endsWith("s后重新获取"))

        screen.type(R.id.inputCodeView, "1234")
        screen.click(R.id.checkBox)
        screen.click(R.id.loginBtn)

        assertLoggedInTo(screen)
        assertEquals("13800000000" to "1234", backend.sent("api/user/mobilelogin").let { it["mobile"] to it["captcha"] })
    }

    /** Taps the WeChat button and plays WeChat granting the login with this code. */
    private fun logInWithWeChat(screen: LoginActivity, code: String) {
        screen.click(R.id.weChatLoginBtn)
        // The request the screen sent to WeChatApp is rebuilt from its extras, so that its scope
        // and state can be checked.
        val request = SendAuth.Req(WeChatApp.nextRequest()!!.extras)
        assertEquals("snsapi_userinfo", request.scope)
        // The response echoes the request's state. It is delivered by building WXEntryActivity
        // with the answer intent.
        val answer = WeChatApp.answer(WXEntryActivity::class.java, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code; state = request.state })
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).create()
    }

    @Test
    fun weChatLogsIn() {
        // The installed app and the weChatLoginOpen flag are both set before opening. The refusal
        // test sets neither and sees the layout GONE.
        WeChatApp.install()
        PreferenceHelper.getInstance(app).put("weChatLoginOpen", "1")
        backend.ok("api/user/wxlogin", USER)
        backend.ok("api/push/bind", "{}")
        val screen = login()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.weChatLoginLayout).visibility)

        screen.click(R.id.checkBox)
        logInWithWeChat(screen, "wx-code-1")

        assertLoggedInTo(screen)
        assertEquals("wx-code-1", backend.sent("api/user/wxlogin")["code"])
    }

    @Test
    fun aWeChatUserWithoutPhoneOrInvitationIsSentToBindThem() {
        WeChatApp.install()
        val screen = login()
        screen.click(R.id.checkBox)
        // errcode 30101 must lead to BindPhoneInvitationCodeActivity and 30102 to
        // InvitationCodeActivity. In both cases the data authtoken is passed on as the authToken
        // extra.
        for ((errcode, next) in listOf(30101 to BindPhoneInvitationCodeActivity::class.java, 30102 to InvitationCodeActivity::class.java)) {
            backend.answer("api/user/wxlogin", """{"errcode":$errcode,"errmsg":"","data":{"authtoken":"auth-$errcode"}}""")
            logInWithWeChat(screen, "c")
            val started = mutableListOf<Intent>()
            // Every intent started for result is drained into started, across polls, until the
            // expected screen appears. The extra is then read from the last intent drained.
            waitFor { generateSequence { shadowOf(screen).nextStartedActivityForResult?.intent }.toCollection(started).any { it.component?.className == next.name } }
            assertEquals("auth-$errcode", started.last().getStringExtra("authToken"))
        }
        // Neither errcode stores a token.
        assertEquals("", token())
    }

    @Test
    fun loginRefusesUncheckedTermsAndEmptyFieldsAndShowsTheServersError() {
        val screen = login()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.weChatLoginLayout).visibility)

        // Each press shows a toast for the first unmet requirement, in this order: terms, phone,
        // password. Switching to code login swaps the password check for the code check.
        screen.click(R.id.loginBtn)
        assertEquals("您需要阅读并同意服务条款。", ShadowToast.getTextOfLatestToast())
        screen.click(R.id.checkBox)
        screen.click(R.id.loginBtn)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        screen.type(R.id.inputPhoneNumber, "13800000000")
        screen.click(R.id.loginBtn)
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        screen.click(R.id.codeLoginBtn)
        screen.click(R.id.loginBtn)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // None of the refused presses reached the backend.
        assertTrue(backend.paths().isEmpty())

        // The server's errmsg is shown as it is, no token is stored and the screen stays open.
        backend.answer("api/user/mobilelogin", """{"errcode":400,"errmsg":"验证码错误","data":null}""")
        screen.type(R.id.inputCodeView, "0000")
        screen.click(R.id.loginBtn)
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("", token())
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun aRegistrationHandsItsShopToTheLoginWhichLogsIn() {
        backend.ok("api/push/bind", "{}")
        val screen = login()
        // The right header button opens RegisterActivity for a result.
        screen.click(R.id.rightLayout)
        val opened = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(RegisterActivity::class.java.name, opened.component?.className)

        // The register screen itself is not run here, so the token it would store is set directly.
        // The result carries only shopId, and the login then ends like any other login, including
        // the push bind.
        PreferenceHelper.getInstance(app).setToken("tk7")
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, Intent().putExtra("shopId", "s7"))
        assertLoggedInTo(screen)
    }
}
