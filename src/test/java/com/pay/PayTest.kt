/*
 * Robolectric tests for the payment helpers: the pay-type, deduction and password dialogs, and
 * OnLinePayHelper's handling of each pay type. Each dialog is read through the most recently shown
 * dialog, so every helper call must come right before the views it inspects. OnLinePayHelper
 * reports its outcome as (type, code, message), and pay() collects these into results. WeChat
 * requests and answers go through the WeChatApp test hook, and tearDown clears the UMS listener so
 * no answer reaches a later test.
 */
package com.pay

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXPayEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.pay.bean.CommonPayBean
import com.pay.bean.DeductionListBean
import com.pay.bean.PayListBean
import com.pay.utils.CommonPayDialogThreeHelper
import com.pay.utils.CommonPayDialogTwoHelper
import com.pay.utils.DeductionChoiceDialogHelper
import com.pay.utils.InputPayPwdHelper
import com.pay.utils.OnLinePayHelper
import com.quaretor.utils.UmpHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.utils.CommonPayDialogHelper
import com.utils.PayDialogCallBackHelper
import com.utils.PreferenceHelper
import com.utils.StringHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * A fragment activity that hosts every dialog. JUnit builds a new one for each test.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Every (pay type, code, message) that OnLinePayHelper reports, in order.
     */
    private val results = mutableListOf<Triple<String, Int, String>>()

    /**
     * Always looks in the latest dialog. After a second dialog is opened, the first one's views
     * can no longer be reached this way.
     */
    private fun <T : View> view(id: Int): T = ShadowDialog.getLatestDialog().findViewById(id)
    private fun click(id: Int) = view<View>(id).performClick()
    private fun text(id: Int) = view<TextView>(id).text.toString()

    // the UMS listener outlives a payment (WeChat's answers pass through it too): forget it
    @After
    fun tearDown() = UmpHelper.clean(activity)

    /**
     * Idles the main looper first so the dialog's list has laid out its rows before they are
     * counted.
     */
    private fun rows(): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = view<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
    private fun titles() = rows().map { it.findViewById<TextView>(R.id.titleTextView).text.toString() }
    /**
     * data defaults to empty. Only the UMS test passes a body to parse.
     */
    private fun pay(bean: CommonPayBean, data: String = "") =
        OnLinePayHelper.setPayData(activity, bean, data) { type, code, msg -> results += Triple(type, code, msg) }

    @Test
    fun payDialogListsTheStoredPayTypesAndHandsBackTheChosenOne() {
        // The dialog lists the pay types stored here, in stored order.
        StringHelper.setPayList(activity, mutableListOf(
            PayListBean().apply { pay_key = "alipay"; pay_name = "支付宝" },
            PayListBean().apply { pay_key = "wechat"; pay_name = "微信支付" }))
        val chosen = mutableListOf<Triple<Int, String, String>>()
        // The callback gets a code, the pay key and the display name.
        CommonPayDialogTwoHelper.commonPayDialog(activity, payMoney = "9.90") { code, key, name -> chosen += Triple(code, key, name) }

        assertEquals(listOf("支付宝", "微信支付"), titles())
        assertEquals("¥9.90", text(R.id.moneyTextView))
        // Choosing the second row and confirming returns (0, "wechat", "微信支付").
        rows()[1].performClick()
        click(R.id.confirmTextView)

        assertEquals(listOf(Triple(0, "wechat", "微信支付")), chosen)
    }

    @Test
    fun deductionDialogHandsBackTheChosenRow() {
        val chosen = mutableListOf<DeductionListBean>()
        // Two deductions. The dialog adds a third row, 暂不抵扣, after them.
        DeductionChoiceDialogHelper.deductionChoiceDialog(activity, deductionList = listOf(
            DeductionListBean("score", "积分", "5"), DeductionListBean("coupon", "优惠券", "10"))) { chosen += it }

        assertEquals(listOf("积分", "优惠券", "暂不抵扣"), titles())
        rows()[1].performClick()
        click(R.id.confirmTextView)

        // The second row maps back to the coupon entry with its balance "10".
        assertEquals(listOf("coupon" to "10"), chosen.map { it.key to it.balance })
    }

    @Test
    fun payPasswordIsHandedBackAndAnEmptyOneRefused() {
        val typed = mutableListOf<String>()
        InputPayPwdHelper.inputPayPwd(activity) { typed += it }

        // With an empty password, confirming leaves the dialog open and reports nothing.
        click(R.id.confirmTextView)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        view<EditText>(R.id.inputPwdView).setText("123456")
        click(R.id.confirmTextView)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("123456"), typed)
    }

    @Test
    fun weChatPayGoesToWeChatAndItsAnswerComesBack() {
        // Once installed, WeChatApp.nextRequest gives the intent sent towards WeChat, and answer
        // builds the intent WeChat would send back.
        WeChatApp.install()
        val bean = CommonPayBean().apply {
            pay_type = "wechat"
            wx_pay_data.apply { appId = "wx00000000000000aa"; partnerId = "1900000109"; prepayId = "wx201410272009395522657a690389285100"
                packageValue = "Sign=WXPay"; nonceStr = "5K8264ILTKCH16CQ"; timeStamp = "1412000000"; sign = "C380BEC2BFD727A4B6845133519F3AD6" }
        }
        pay(bean)

        // The request's extras are read back through PayReq.fromBundle, and their prepayId must
        // equal the bean's.
        assertEquals(bean.wx_pay_data.prepayId, PayReq().apply { fromBundle(WeChatApp.nextRequest()!!.extras) }.prepayId)
        // create() is enough to deliver the PayResp with errCode 0. The answer reaches results as
        // ("wechat", 0, "支付成功。").
        Robolectric.buildActivity(WXPayEntryActivity::class.java,
            WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create()
        assertEquals(listOf(Triple("wechat", 0, "支付成功。")), results)
    }

    @Test
    fun weChatPayAnswerWithNoPayerWaitingIsStillShown() {
        WeChatApp.install()
        // No payer is waiting. The entry activity still shows the message in its own alert view.
        WXPayEntryActivity.weChatCallback = null
        val screen = Robolectric.buildActivity(WXPayEntryActivity::class.java,
            WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create().get()
        assertEquals("支付成功。", screen.findViewById<TextView>(R.id.alert_message).text.toString())
    }

    @Test
    fun unpaidAnswerOfTheUmsStandInComesBackAsAFailure() {
        // The wx_pay_data value is itself a JSON string holding a prepayid, so it is parsed twice.
        pay(CommonPayBean().apply { pay_type = "umswxpay" }, """{"wx_pay_data":"{\"prepayid\":\"wx2019\"}"}""")
        // The UMS answer is posted, so it reaches results only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Triple("umswxpay", -1, "未支付")), results)
    }

    @Test
    fun setPayDataAnswersAtOnceForNoneUnionPayAndUnknownTypes() {
        // Each of these types answers straight away: none gives 100, unionpay gives 101 and any
        // unknown type gives -1, each with an empty message.
        for (type in listOf("none", "unionpay", "paypal")) pay(CommonPayBean().apply { pay_type = type; ali_pay_data.tn = "201912121212" })
        assertEquals(listOf(Triple("none", 100, ""), Triple("unionpay", 101, ""), Triple("paypal", -1, "")), results)
    }

    @Test
    fun aliPayWeChatDialogFollowsTheConfigSwitches() {
        val backs = mutableListOf<String>()
        // Records only the pay type chosen in each dialog.
        val callBack = PayDialogCallBackHelper { _, payType -> backs += payType }
        val prefs = PreferenceHelper.getInstance(activity)

        // With every switch at its default, choosing the WeChat row returns "wechat".
        CommonPayDialogHelper.commonPayDialog(activity, "9.90", "fromTypeOne", "", callBack)
        click(R.id.weChatPayLayout)
        click(R.id.payBtn)

        // With WeChat switched off, its row is hidden and paying returns "alipay", the second
        // entry in backs.
        prefs.put("wxpayOpen", "0")
        CommonPayDialogHelper.commonPayDialog(activity, "9.90", "fromTypeOne", "", callBack)
        assertEquals(View.GONE, view<View>(R.id.weChatPayLayout).visibility)
        click(R.id.payBtn)

        prefs.put("alipayOpen", "0")
        CommonPayDialogHelper.commonPayDialog(activity, "9.90", "fromTypeOne", "", callBack)
        click(R.id.payBtn)

        assertEquals(listOf("wechat", "alipay"), backs)
        assertEquals("请后台配置支付通道选项", ShadowToast.getTextOfLatestToast())
    }


    @Test
    fun deductionIsTakenOffTheAmountDownToZero() {
        // 100 less a 30 coupon gives ¥70.00, and the deduction is shown as -¥30, as given.
        CommonPayDialogThreeHelper.commonPayDialog(activity, payMoney = "100",
            deductionList = listOf(DeductionListBean("coupon", "优惠券", "30"))) {}
        assertEquals("¥70.00" to "-¥30", text(R.id.moneyTextView) to text(R.id.deductionPriceText))

        // A 30 coupon on 20 is capped at the amount, so 20 is deducted (-¥20.00) and the total
        // shows ¥0. The capped figures are formatted differently from the uncapped ones.
        CommonPayDialogThreeHelper.commonPayDialog(activity, payMoney = "20",
            deductionList = listOf(DeductionListBean("coupon", "优惠券", "30"))) {}
        assertEquals("¥0" to "-¥20.00", text(R.id.moneyTextView) to text(R.id.deductionPriceText))
    }
}
