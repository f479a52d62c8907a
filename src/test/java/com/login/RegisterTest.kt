/*
 * Robolectric tests of the three forms that complete a login: registration, the invitation code,
 * and the phone binding that a WeChat login may require. Each test fills a form through the
 * Screens helpers, checks the exact fields posted to that form's own path, and checks the finished
 * result. A final test shows that empty fields are refused without any request and that a server
 * error keeps the form open.
 */
package com.login

import android.app.Activity
import android.view.View
import com.cyvenia.oem.R
import com.login.activity.BindPhoneInvitationCodeActivity
import com.login.activity.InvitationCodeActivity
import com.login.activity.RegisterActivity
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

/** Register, and the invitation code or phone a WeChat login must give: each logs the user in and hands the login its shop. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @get:Rule
    val backend = Backend()

    /**
     * Success means the screen finished with RESULT_OK carrying shopId s7, with token tk7 stored.
     * Both values come from USER.
     */
    private fun assertLoggedIn(screen: Activity) {
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK to "s7", shadowOf(screen).resultCode to shadowOf(screen).resultIntent.getStringExtra("shopId"))
        assertEquals("tk7", token())
    }

    @Test
    fun registeringLogsIn() {
        // The body is given in full so the test can wait for the toast showing its errmsg before
        // it fills the rest of the form.
        backend.answer("api/sms/send", """{"errcode":200,"errmsg":"发送成功","data":{}}""")
        backend.ok("api/user/register", USER)
        val screen = start(RegisterActivity::class.java)

        screen.type(R.id.inputPhoneNumber, "13800000000")
        screen.click(R.id.getCodeBtn)
        waitFor { ShadowToast.getTextOfLatestToast() == "发送成功" }
        screen.type(R.id.inputCodeView, "1234")
        screen.type(R.id.inputPwdView, "secret")
        screen.type(R.id.inputInvitationCode, "INV1")
        screen.click(R.id.confirmBtn)

        assertLoggedIn(screen)
        assertEquals("register", backend.sent("api/sms/send")["event"])
        val sent = backend.sent("api/user/register")
        // Maps each request field name to its sent value, so all four are compared in one
        // assertion.
        assertEquals(listOf("13800000000", "1234", "secret", "INV1"), listOf("mobile", "captcha", "password", "invite_code").map { sent[it] })
    }

    @Test
    fun anInvitationCodeCompletesTheWeChatLogin() {
        backend.ok("api/user/wxinvitecode", USER)
        val screen = start(InvitationCodeActivity::class.java, "authToken" to "auth-1")
        // The invitation form hides the phone field, because only the code is asked for.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.inputPhoneNumber).visibility)

        screen.type(R.id.inputInvitationCode, "INV1")
        screen.click(R.id.confirmBtn)

        assertLoggedIn(screen)
        // The request key is authtoken, written in lower case, while the extra that carries it is
        // authToken.
        assertEquals("auth-1" to "INV1", backend.sent("api/user/wxinvitecode").let { it["authtoken"] to it["invite_code"] })
    }

    @Test
    fun bindingAPhoneCompletesTheWeChatLogin() {
        backend.answer("api/sms/send", """{"errcode":200,"errmsg":"发送成功","data":{}}""")
        backend.ok("api/user/wxbindmobile", USER)
        val screen = start(BindPhoneInvitationCodeActivity::class.java, "authToken" to "auth-2")
        // The binding form hides the password field and asks only for a phone and a code.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.inputPwdView).visibility)

        screen.type(R.id.inputPhoneNumber, "13800000000")
        screen.click(R.id.getCodeBtn)
        waitFor { ShadowToast.getTextOfLatestToast() == "发送成功" }
        screen.type(R.id.inputCodeView, "1234")
        screen.click(R.id.confirmBtn)

        assertLoggedIn(screen)
        assertEquals("bindmobile", backend.sent("api/sms/send")["event"])
        val sent = backend.sent("api/user/wxbindmobile")
        assertEquals(listOf("auth-2", "13800000000", "1234"), listOf("authtoken", "mobile", "captcha").map { sent[it] })
    }

    @Test
    fun theFormsRefuseEmptyFieldsAndShowTheServersError() {
        val register = start(RegisterActivity::class.java)
        // The register form checks phone, then code, then password. The get-code button also
        // refuses an empty phone.
        register.click(R.id.confirmBtn)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        register.click(R.id.getCodeBtn)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        register.type(R.id.inputPhoneNumber, "13800000000")
        register.click(R.id.confirmBtn)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        register.type(R.id.inputCodeView, "1234")
        register.click(R.id.confirmBtn)
        assertEquals("请设置登录密码", ShadowToast.getTextOfLatestToast())
        // A fresh invitation form refuses an empty code.
        start(InvitationCodeActivity::class.java, "authToken" to "a").click(R.id.confirmBtn)
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.paths().isEmpty())

        // The register form still holds the phone and code typed above, so adding the password is
        // enough to send the request.
        backend.answer("api/user/register", """{"errcode":400,"errmsg":"手机号已注册","data":null}""")
        register.type(R.id.inputPwdView, "secret")
        register.click(R.id.confirmBtn)
        waitFor { ShadowToast.getTextOfLatestToast() == "手机号已注册" }
        assertEquals("", token())
        assertTrue(!register.isFinishing)
    }
}
