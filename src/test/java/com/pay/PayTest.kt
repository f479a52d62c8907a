package com.pay

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXPayEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.pay.bean.CommonPayBean
import com.pay.utils.InputPayPwdHelper
import com.pay.utils.OnLinePayHelper
import com.quaretor.utils.UmpHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.utils.CommonPayDialogHelper
import com.utils.PayDialogCallBackHelper
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val results = mutableListOf<Triple<String, Int?, String>>()

    private fun <T : View> view(id: Int): T = ShadowDialog.getLatestDialog().findViewById(id)
    private fun click(id: Int) = view<View>(id).performClick()
    private fun text(id: Int) = view<TextView>(id).text.toString()
    // the UMS listener outlives a payment (WeChat's answers pass through it too): forget it
    @After
    fun tearDown() = UmpHelper.clean(activity)

    private fun pay(bean: CommonPayBean, data: String = "") =
        OnLinePayHelper.setPayData(activity, bean, data) { type, code, msg -> results += Triple(type, code, msg) }

    @Test
    fun payPasswordIsHandedBackAndAnEmptyOneRefused() {
        val typed = mutableListOf<String>()
        InputPayPwdHelper.inputPayPwd(activity) { typed += it }

        click(R.id.confirmTextView)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        view<EditText>(R.id.inputPwdView).setText("123456")
        click(R.id.confirmTextView)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("123456"), typed)
    }

    @Test
    fun weChatPayGoesToWeChatAndItsAnswerComesBack() {
        WeChatApp.install()
        val bean = CommonPayBean().apply {
            pay_type = "wechat"
            wx_pay_data.apply { appId = "wx00000000000000aa"; partnerId = "1900000109"; prepayId = "wx201410272009395522657a690389285100"
                packageValue = "Sign=WXPay"; nonceStr = "5K8264ILTKCH16CQ"; timeStamp = "1412000000"; sign = "C380BEC2BFD727A4B6845133519F3AD6" }
        }
        pay(bean)

        assertEquals(bean.wx_pay_data.prepayId, PayReq().apply { fromBundle(WeChatApp.nextRequest()!!.extras) }.prepayId)
        Robolectric.buildActivity(WXPayEntryActivity::class.java,
            WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create()
        assertEquals(listOf(Triple("wechat", 0, "支付成功。")), results)
    }

    @Test
    fun unpaidAnswerOfTheUmsStandInComesBackAsAFailure() {
        pay(CommonPayBean().apply { pay_type = "umswxpay" }, """{"wx_pay_data":"{\"prepayid\":\"wx2019\"}"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Triple("umswxpay", -1, "未支付")), results)
    }

    @Test
    fun setPayDataAnswersAtOnceForNoneUnionPayAndUnknownTypes() {
        for (type in listOf("none", "unionpay", "paypal")) pay(CommonPayBean().apply { pay_type = type; ali_pay_data.tn = "201912121212" })
        assertEquals(listOf(Triple("none", 100, ""), Triple("unionpay", 101, ""), Triple("paypal", -1, "")), results)
    }

    @Test
    fun aliPayWeChatDialogFollowsTheConfigSwitches() {
        val backs = mutableListOf<String>()
        val callBack = PayDialogCallBackHelper { _, payType -> backs += payType }
        val prefs = PreferenceHelper.getInstance(activity)

        CommonPayDialogHelper.commonPayDialog(activity, "9.90", "fromTypeOne", "", callBack)
        click(R.id.weChatPayLayout)
        click(R.id.payBtn)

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

}
