/*
 * Drives the account screens under Robolectric against a scripted Backend rule. Each test queues
 * JSON answers for API paths, opens a screen, works its views and then checks three things: the
 * form fields the screen posted, the toast it showed, and whether it finished. Answers are queued
 * before a screen opens, because several screens request their data as soon as they start.
 * Asynchronous results are awaited with waitFor instead of being asserted at once. The WeChat
 * tests install WeChatApp, read the request the screen sent to it, and deliver a SendAuth reply by
 * creating WXEntryActivity with the intent WeChatApp.answer builds.
 */
package com.beltara

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.beltara.activity.CardAgentApplyActivity
import com.beltara.activity.ChangePayPwdActivity
import com.beltara.activity.ContactTrainerActivity
import com.beltara.activity.CustomInvitationCodeActivity
import com.beltara.activity.NameAuthenticationTwoActivity
import com.beltara.activity.WeChatBindActivity
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.landalix.opened
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * Application context used for intents, preferences and the clipboard service.
     */
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Suits screens that need no extras: an explicit intent to the class, started through start.
     */
    private fun <A : Activity> open(cls: Class<A>) = start(cls, Intent(app, cls))

    /**
     * Wraps errcode and errmsg in the envelope with an empty data object. For example,
     * answer("api/user/bindwx", 400, m) yields {"errcode":400,"errmsg":"m","data":{}}. The tests
     * treat 200 and 201 as success and 400 as a refusal whose errmsg is toasted.
     */
    private fun answer(path: String, code: Int, msg: String) = backend.answer(path, """{"errcode":$code,"errmsg":"$msg","data":{}}""")

    @Test
    fun thePayPasswordIsChangedWithTheSmsCodeAfterItsCountdownStarts() {
        // The stored account pre-fills the phone field, as the assertion below confirms, so it
        // must be set before the screen opens.
        PreferenceHelper.getInstance(app).setAccount("13800000000")
        answer("api/sms/send", 200, "验证码已发送")
        answer("api/user/changepaypwd", 200, "支付密码修改成功")
        // The intent comes from the screen's own startActivity helper rather than from a bare
        // Intent.
        val screen = start(ChangePayPwdActivity::class.java, opened { ChangePayPwdActivity.startActivity(it) })
        assertEquals("13800000000", screen.text(R.id.inputPhoneNumber))

        screen.click(R.id.getCodeView)
        // The countdown label appears only after the SMS answer succeeds. The button stays
        // disabled while the countdown runs.
        waitFor { screen.text(R.id.getCodeView) == "60s后重新获取" }
        assertFalse(screen.findViewById<View>(R.id.getCodeView).isEnabled)
        // The SMS request carries the stored account and the event name that marks it as a
        // pay-password change.
        assertEquals("13800000000" to "change_pay_pwd", backend.sent("api/sms/send").let { it["mobile"] to it["event"] })

        screen.type(R.id.inputCodeView, "1234")
        screen.type(R.id.inputPwdView, "654321")
        screen.type(R.id.inputConfirmPwdView, "654321")
        screen.click(R.id.confirmTextView)
        // A successful change closes the screen and toasts the server's errmsg.
        waitFor { screen.isFinishing }
        assertEquals(listOf("1234", "654321", "654321"), backend.sent("api/user/changepaypwd").let { listOf(it["captcha"], it["pay_pwd"], it["confirm_pay_pwd"]) })
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCardAgentApplicationSendsTheChosenTypeAndFields() {
        answer("api/user/agentapply", 200, "申请已提交")
        val screen = open(CardAgentApplyActivity::class.java)

        // Picking the second choice layout is what makes the posted type "agent".
        screen.click(R.id.choiceLayoutTwo)
        screen.type(R.id.inputUserName, "张三")
        screen.type(R.id.inputUserPhone, "13900000000")
        screen.type(R.id.inputUserWeChat, "zs_wx")
        screen.type(R.id.inputContentView, "想做代理")
        screen.click(R.id.confirmBtn)

        waitFor { screen.isFinishing }
        // filterKeys limits the comparison to these five fields, so any other field the screen
        // posts cannot fail it.
        assertEquals(mapOf("name" to "张三", "mobile" to "13900000000", "wx" to "zs_wx", "type" to "agent", "content" to "想做代理"),
            backend.sent("api/user/agentapply").filterKeys { it in setOf("name", "mobile", "wx", "type", "content") })
    }

    @Test
    fun theTrainersWeChatIsCopiedAndMyOwnIsSaved() {
        // The own handle "my" is empty. nameTextOne showing the parent handle is the sign that
        // loading finished.
        backend.ok("api/user/wxserver", """{"parent":"tutor_p","gf":"tutor_g","my":""}""")
        answer("api/user/wxserversave", 200, "保存成功")
        val screen = open(ContactTrainerActivity::class.java)
        waitFor { screen.text(R.id.nameTextOne) == "tutor_p" }

        // The second copy button copies the gf handle, not the parent one.
        screen.click(R.id.copyTextTwo)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("tutor_g", clip.getItemAt(0).text.toString())

        // After a save, the screen reloads wxserver. A second request to that path therefore shows
        // the save completed before its form is read.
        screen.click(R.id.editTextView)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputNameView).setText("my_wx")
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        waitFor { backend.paths().count { it == "/api/user/wxserver" } == 2 }
        assertEquals("my_wx", backend.sent("api/user/wxserversave")["wx"])
    }

    @Test
    fun aNewInvitationCodeIsSetAndTheCallerIsToldToRefresh() {
        backend.ok("api/user/invitecodeinfo", """{"invite_code":"A1B2C3","content":""}""")
        answer("api/user/setinvitecode", 200, "邀请码设置成功")
        val screen = open(CustomInvitationCodeActivity::class.java)
        waitFor { screen.text(R.id.oldInviteCode) == "A1B2C3" }

        screen.type(R.id.newInviteCode, "NEW888")
        screen.click(R.id.confirmBtn)

        waitFor { screen.isFinishing }
        assertEquals("NEW888", backend.sent("api/user/setinvitecode")["invite_code"])
        // The caller gets RESULT_OK plus isRefreshData "yes", which tells it to reload.
        assertEquals(Activity.RESULT_OK to "yes", shadowOf(screen).let { it.resultCode to it.resultIntent.getStringExtra("isRefreshData") })
    }

    @Test
    fun myNameAndIdCardAreVerified() {
        // With is_real "N", the form is open: the confirm button and imageViewLayout become
        // visible once the info arrives.
        backend.ok("api/user/idcardinfo", """{"is_real":"N","content":"<p>协议</p>"}""")
        // Errcode 201 counts as success here: the screen toasts and finishes.
        answer("api/user/verified", 201, "实名认证成功")
        val screen = open(NameAuthenticationTwoActivity::class.java)
        waitFor { screen.findViewById<View>(R.id.confirmBtn).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imageViewLayout).visibility)

        screen.type(R.id.userNameText, "张三")
        screen.type(R.id.userAccountText, "110101199001011234")
        screen.click(R.id.confirmBtn)

        waitFor { screen.isFinishing }
        assertEquals("张三" to "110101199001011234", backend.sent("api/user/verified").let { it["realname"] to it["idcard"] })
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast())
        assertEquals("yes", shadowOf(screen).resultIntent.getStringExtra("isRefreshData"))
    }

    @Test
    fun aVerifiedUserSeesTheNameAndIdCardLocked() {
        // With is_real "Y", the server's name and masked id are shown as received, both fields are
        // disabled, the button reads as verified and imageViewLayout is gone.
        backend.ok("api/user/idcardinfo", """{"is_real":"Y","realname":"张三","idcard":"1101**********1234","content":""}""")
        val screen = open(NameAuthenticationTwoActivity::class.java)
        waitFor { screen.text(R.id.confirmBtn) == "已认证" }

        assertEquals("张三" to "1101**********1234", screen.text(R.id.userNameText) to screen.text(R.id.userAccountText))
        assertFalse(screen.findViewById<View>(R.id.userNameText).isEnabled || screen.findViewById<View>(R.id.userAccountText).isEnabled)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.imageViewLayout).visibility)
    }

    @Test
    fun weChatsAuthorisationCodeBindsWeChat() {
        // Installed before the screen opens, so the screen's call to WeChat is captured and can be
        // read back with nextRequest.
        WeChatApp.install()
        answer("api/user/bindwx", 200, "微信绑定成功")
        val screen = open(WeChatBindActivity::class.java)

        screen.click(R.id.confirmTextView)
        // The captured intent's extras rebuild the SendAuth.Req. Its state is echoed in the reply
        // below, and only the reply's code reaches api/user/bindwx.
        val request = SendAuth.Req(WeChatApp.nextRequest()!!.extras)
        assertEquals("snsapi_userinfo", request.scope)
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.answer(WXEntryActivity::class.java,
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "auth-code-7"; state = request.state })).create()

        waitFor { screen.isFinishing }
        assertEquals("auth-code-7", backend.sent("api/user/bindwx")["code"])
        assertEquals("微信绑定成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDeniedAuthorisationSendsNothingAndARefusedBindingIsShown() {
        WeChatApp.install()
        answer("api/user/bindwx", 400, "该微信已绑定其他账号")
        val screen = open(WeChatBindActivity::class.java)
        // Each attempt clicks again, so every reply copies the state of its own fresh request.
        val answer = { resp: SendAuth.Resp ->
            screen.click(R.id.confirmTextView)
            resp.state = SendAuth.Req(WeChatApp.nextRequest()!!.extras).state
            Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.answer(WXEntryActivity::class.java, resp)).create()
        }

        // A denied authorisation ends locally: no bind request is made.
        answer(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertTrue(backend.paths().none { it == "/api/user/bindwx" })

        // An accepted authorisation that the server refuses with 400 toasts errmsg and leaves the
        // screen open.
        answer(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "auth-code-8" })
        waitFor { ShadowToast.getTextOfLatestToast() == "该微信已绑定其他账号" }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun emptyOrUnequalFieldsAreRefusedBeforeAnythingIsSent() {
        // No answers are queued, because every check here happens before any request. The code is
        // checked first, then whether the two passwords match.
        val pwd = start(ChangePayPwdActivity::class.java, opened { ChangePayPwdActivity.startActivity(it) })
        pwd.click(R.id.confirmTextView)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        pwd.type(R.id.inputCodeView, "1234")
        pwd.type(R.id.inputPwdView, "111111")
        pwd.type(R.id.inputConfirmPwdView, "222222")
        pwd.click(R.id.confirmTextView)
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast())

        val agent = open(CardAgentApplyActivity::class.java)
        agent.type(R.id.inputUserName, "张三")
        agent.click(R.id.confirmBtn)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())

        backend.ok("api/user/idcardinfo", """{"is_real":"N","content":""}""")
        val name = open(NameAuthenticationTwoActivity::class.java)
        waitFor { name.findViewById<View>(R.id.confirmBtn).visibility == View.VISIBLE }
        name.type(R.id.userNameText, "张三")
        name.click(R.id.confirmBtn)
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast())

        // The only request made is the identity info load. None of the refused submissions reached
        // the server.
        assertEquals(listOf("/api/user/idcardinfo"), backend.paths())
    }

    @Test
    fun theServersRefusalsAreShownAndTheScreensStay() {
        PreferenceHelper.getInstance(app).setAccount("13800000000")
        // A refused SMS send toasts errmsg, and the countdown never starts, so the label keeps its
        // initial text.
        answer("api/sms/send", 400, "发送过于频繁")
        val pwd = start(ChangePayPwdActivity::class.java, opened { ChangePayPwdActivity.startActivity(it) })
        pwd.click(R.id.getCodeView)
        waitFor { ShadowToast.getTextOfLatestToast() == "发送过于频繁" }
        assertEquals("获取验证码", pwd.text(R.id.getCodeView))

        backend.ok("api/user/invitecodeinfo", """{"invite_code":"A1B2C3","content":""}""")
        answer("api/user/setinvitecode", 400, "邀请码已被占用")
        // The test does not wait for the old code to load; the submission and its refusal do not
        // depend on it.
        val code = open(CustomInvitationCodeActivity::class.java)
        code.type(R.id.newInviteCode, "TAKEN1")
        code.click(R.id.confirmBtn)
        waitFor { ShadowToast.getTextOfLatestToast() == "邀请码已被占用" }
        assertFalse(code.isFinishing)
    }
}
