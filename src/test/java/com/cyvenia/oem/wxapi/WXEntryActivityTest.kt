/*
 * Robolectric tests of the screen that receives WeChat's replies. WeChatApp stands in for WeChat:
 * it captures the outgoing request and sends back a response intent, and the entry activity is
 * created from that intent. Each test checks the toast, the finishing screen and the (code,
 * message) pairs handed to the static callback. Login replies map success, denial and cancel to 1,
 * 2 and 3, and a mini-program reply reports 1 with an empty message.
 */
package com.cyvenia.oem.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects callback arguments in call order, so the assertions also check the order of the
     * replies.
     */
    private val results = mutableListOf<Pair<Int, String>>()

    @Before
    fun setUp() {
        // Installs the fake WeChat before each test and clears the previous test's provider
        // queries.
        WeChatApp.install()
    }

    /**
     * Only create runs, because handling the reply happens in onCreate, and the screen is expected
     * to finish itself.
     */
    private fun open(resp: BaseResp): WXEntryActivity =
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.answer(WXEntryActivity::class.java, resp))
            .create().get()

    @Test
    fun loginResultReachesTheBindCallbackWithTheCode() {
        WXEntryActivity.weChatBind(app, "wx0123456789abcdef") { code, msg -> results += code to msg }
        // The intent sent to WeChat is turned back into an auth request, so its scope can be
        // checked.
        val request = SendAuth.Req(WeChatApp.nextRequest()!!.extras)
        assertEquals("snsapi_userinfo", request.scope)

        // The reply echoes the request's state, as WeChat does.
        val activity = open(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "auth-code-1"; state = request.state })

        assertEquals(listOf(1 to "auth-code-1"), results)
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedAndCancelledLoginsReachTheCallbackWithTheirCodes() {
        WXEntryActivity.weChatBind(app, "wx0123456789abcdef") { code, msg -> results += code to msg }

        open(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        assertEquals("拒绝授权", ShadowToast.getTextOfLatestToast())
        open(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast())

        assertEquals(listOf(2 to "拒绝授权", 3 to "授权取消"), results)
    }

    @Test
    fun shareResultOnlyShowsItsToast() {
        // The callback is a static field that an earlier test may have set, so it is cleared
        // before the share reply is handled.
        WXEntryActivity.weChatCallback = null

        val activity = open(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun miniProgramResultReachesTheLaunchCallback() {
        WXEntryActivity.launchMiniProgram(app, "wx0123456789abcdef", "gh_0123456789ab", "pages/pay?extMsg=1") { code, msg ->
            results += code to msg
        }
        // A mini-program launch goes to WeChat as a provider query rather than an activity intent.
        // single also proves that exactly one query was made.
        val (path, args) = WeChatApp.queries.single()
        assertEquals("launchWXMiniprogram", path)
        assertTrue(args.containsAll(listOf("wx0123456789abcdef", "gh_0123456789ab", "pages/pay?extMsg=1")))

        val activity = open(WXLaunchMiniProgram.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })

        assertEquals(listOf(1 to ""), results)
        assertTrue(activity.isFinishing)
    }
}
