/*
 * Robolectric tests of the WeChat pay result screen. weChatPay sends a PayReq built from a
 * CommonWeChatPayBean to the fake WeChat, and WeChatApp.answer returns a PayResp to
 * WXPayEntryActivity. The tests check the alert text, the callback pairs and, on success, the
 * UnifyPayPlugin listener code. They also cover a recreated screen, which must keep its message
 * and report only once, and the OK button, which closes the screen.
 */
package com.cyvenia.oem.wxapi

import android.widget.Button
import android.widget.TextView
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.cyvenia.oem.R
import com.pay.bean.CommonWeChatPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Callback pairs in arrival order, one per reply handled.
     */
    private val results = mutableListOf<Pair<Int, String>>()
    /**
     * Fixed order fields, only compared with the fields that come back out of the outgoing PayReq.
     */
    private val bean = CommonWeChatPayBean().apply {
        appId = "wx00000000000000aa"; partnerId = "1900000109"; prepayId = "wx201410272009395522657a690389285100"
        packageValue = "Sign=WXPay"; nonceStr = "5K8264ILTKCH16CQ"; timeStamp = "1412000000"; sign = "C380BEC2BFD727A4B6845133519F3AD6"
    }

    @Before
    fun setUp() {
        WeChatApp.install()
    }

    /**
     * Answers with a PayResp carrying errCode and only creates the screen, since the reply is
     * handled in onCreate.
     */
    private fun pay(errCode: Int) =
        Robolectric.buildActivity(WXPayEntryActivity::class.java, WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { this.errCode = errCode }))
            .create().get()

    private fun message(activity: WXPayEntryActivity) = activity.findViewById<TextView>(R.id.alert_message).text.toString()

    @Test
    fun payResultIsShownAndReported() {
        val ums = mutableListOf<String>()
        // The plugin's listener receives the code as a string, so success is "0".
        UnifyPayPlugin.getInstance(app).setListener { code, _ -> ums += code }
        // This overload takes the app id explicitly. The three-argument overload used below sends
        // bean.appId instead.
        WXPayEntryActivity.weChatPay(app, "wx0123456789abcdef", bean) { code, msg -> results += code to msg }
        val request = PayReq().apply { fromBundle(WeChatApp.nextRequest()!!.extras) }
        // Every bean field is copied unchanged into the request that WeChat receives.
        assertEquals(listOf(bean.appId, bean.partnerId, bean.prepayId, bean.packageValue, bean.nonceStr, bean.timeStamp, bean.sign),
            listOf(request.appId, request.partnerId, request.prepayId, request.packageValue, request.nonceStr, request.timeStamp, request.sign))

        val activity = pay(0)

        assertEquals("支付结果", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("支付成功。", message(activity))
        assertEquals(listOf(0 to "支付成功。"), results)
        // A success reply is reported both to the callback and to the plugin's listener.
        assertEquals(listOf("0"), ums)
    }

    @Test
    fun cancelAndFailureAreShownWithTheirCodes() {
        WXPayEntryActivity.weChatPay(app, bean) { code, msg -> results += code to msg }
        assertEquals(bean.appId, PayReq().apply { fromBundle(WeChatApp.nextRequest()!!.extras) }.appId)

        // -2 means the user cancelled and -1 means any other failure, and each has its own text.
        assertEquals("支付失败：您取消了当前支付。", message(pay(-2)))
        assertEquals("支付失败：其他异常。", message(pay(-1)))

        // For -1 the callback message adds "errCode:=-1" after the shown text, while the -2
        // message matches the screen.
        assertEquals(listOf(-2 to "支付失败：您取消了当前支付。", -1 to "支付失败：其他异常。errCode:=-1"), results)
    }

    @Test
    fun aTurnedResultScreenKeepsItsMessageAndReportsItOnce() {
        WXPayEntryActivity.weChatPay(app, bean) { code, msg -> results += code to msg }
        // Pops the pay request so it does not linger in the started-activity queue.
        WeChatApp.nextRequest()
        // errCode is left at its int default 0, which the screen treats as success.
        val screen = Robolectric.buildActivity(WXPayEntryActivity::class.java, WeChatApp.answer(WXPayEntryActivity::class.java, PayResp())).setup()

        // A configuration change rebuilds the activity from the same intent. The message must
        // survive, and the callback must not be called a second time.
        screen.recreate()

        assertEquals("支付成功。", message(screen.get()))
        assertEquals(listOf(0 to "支付成功。"), results)
    }

    @Test
    fun okClosesTheResultScreen() {
        // Clears the static callback that earlier tests set.
        WXPayEntryActivity.weChatCallback = null
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()

        // The button has no id to look up, so the test takes the single Button among the direct
        // children of the content root's first child.
        activity.findViewById<android.view.ViewGroup>(android.R.id.content).let { root ->
            (0 until (root.getChildAt(0) as android.view.ViewGroup).childCount)
                .map { (root.getChildAt(0) as android.view.ViewGroup).getChildAt(it) }
                .filterIsInstance<Button>().single().performClick()
        }

        assertTrue(activity.isFinishing)
    }
}
