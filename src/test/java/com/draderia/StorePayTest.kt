/*
 * Drives the shop payment screens with Robolectric against replies set on the Backend rule. Each
 * test sets its replies first, starts a screen from the bare caller activity, builds that screen
 * from the intent the caller recorded, and waits for loaded data before touching views.
 * StorePayActivity is checked for its discount arithmetic, its input checks and how it handles the
 * pay reply. The three friend-pay screens are checked for the order they load by id and the pay
 * request they send.
 */
package com.draderia

import android.app.Activity
import android.widget.EditText
import com.cyvenia.oem.R
import com.draderia.activity.NearShopFriendPayActivity
import com.draderia.activity.NearShopFriendQrPayActivity
import com.draderia.activity.NearShopFriendQrPayOrderActivity
import com.draderia.activity.StorePayActivity
import com.travel.click
import com.travel.dialogClick
import com.travel.text
import com.travel.travelUser
import com.travel.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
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

/** Paying a shop at the counter, asking a friend to pay an order and paying a friend's order. */
@RunWith(RobolectricTestRunner::class)
class StorePayTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Plain activity that only launches the screens under test; its shadow keeps each started
     * intent until opened() takes it.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = travelUser(app)

    /**
     * Takes the caller's next started intent, so each call must come right after exactly one
     * startActivity on the caller.
     */
    private fun <T : Activity> opened(type: Class<T>): T = Robolectric.buildActivity(type, shadowOf(caller).nextStartedActivity).setup().get()

    private fun storePay(): StorePayActivity {
        // Pay-at-store is on with rate 10, and share_rate 0.1 applies to what remains. The tests
        // expect 100 typed to give -¥10.00 off, ¥90.00 to pay and 9.00 points, that is 90 × 0.1.
        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","ded_title":"积分","open_on_pay":"1","on_pay_title":"到店9折",
            "on_pay_mode":"discount","on_pay_rate":"10","share_prefix":"分享可得","share_end":"积分","share_rate":"0.1","share_show":"1"}""")
        StorePayActivity.startActivity(caller, getShopId = "S1")
        val activity = opened(StorePayActivity::class.java)
        // Waiting for the shop name means the shop reply has been applied before an amount is
        // typed, since the discount comes from it.
        waitFor { activity.text(R.id.merchantNameText) == "老王面馆" }
        return activity
    }

    @Test
    fun theAmountLessTheShopsDiscountIsPaidWithTheChosenChannel() {
        backend.answer("api/aroundshop/onpay", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"P1"}}""")
        val activity = storePay()

        activity.view<EditText>(R.id.inputMoney).setText("100")
        assertEquals(listOf("到店9折", "-¥10.00", "¥90.00", "9.00积分"),
            listOf(R.id.modeMsgText, R.id.modePriceText, R.id.payMoneyText, R.id.shareBalanceText).map { activity.text(it) })
        // Opening the channel picker and confirming its preselected entry chooses balance, which
        // is shown as 余额支付 and sent as pay_type balance.
        activity.click(R.id.choicePayTypeLayout)
        dialogClick(R.id.confirmTextView)
        assertEquals("余额支付", activity.text(R.id.payTypeText))
        activity.click(R.id.sureBtn)
        waitFor { activity.isFinishing }

        // Only these three fields are compared; the amount goes out as typed (100), not as the
        // discounted 90.
        assertEquals(mapOf("shop_id" to "S1", "balance" to "100", "pay_type" to "balance"),
            backend.sent("api/aroundshop/onpay").filterKeys { it in setOf("shop_id", "balance", "pay_type") })
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payingNeedsAnAmountAndAChannelAndARefusalIsShown() {
        backend.answer("api/aroundshop/onpay", """{"errcode":400,"errmsg":"门店未开通到店支付","data":""}""")
        val activity = storePay()

        // Each check stops the order before any request is sent: first the missing amount, then
        // the missing channel.
        activity.click(R.id.sureBtn)
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast())
        activity.view<EditText>(R.id.inputMoney).setText("20")
        activity.click(R.id.sureBtn)
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        assertFalse(backend.paths().contains("/api/aroundshop/onpay"))

        activity.click(R.id.choicePayTypeLayout)
        dialogClick(R.id.confirmTextView)
        activity.click(R.id.sureBtn)
        // A reply whose errcode is not 200 is shown by its errmsg, and the screen stays open.
        waitFor { ShadowToast.getTextOfLatestToast() == "门店未开通到店支付" }
        assertFalse(activity.isFinishing)
    }

    /**
     * One order reply is shared by the ask screen, the QR screen and the friend's pay screen; all
     * of them show its title and balance.
     */
    private val friendOrder = """{"order_id":"F1","title":"老王面馆 2件商品","balance":"36","qr_code":"pay://F1","explain":"请好友扫码帮你付款"}"""

    @Test
    fun aFriendIsAskedToPayAnOrderByItsQrCodeAndPaysIt() {
        backend.ok("api/aroundshop/friendpay", friendOrder)
        NearShopFriendPayActivity.startActivity(caller, null, null, "F1")
        val ask = opened(NearShopFriendPayActivity::class.java)
        waitFor { ask.text(R.id.commodityTitleView) == "老王面馆 2件商品" }
        assertEquals("发起代付请求" to "金额¥36", ask.text(R.id.centerText) to ask.text(R.id.commodityPriceView))

        // The QR screen loads the same order by id from friendpay, so the last request recorded
        // there carries F1.
        NearShopFriendQrPayActivity.startActivity(caller, null, null, "F1")
        val code = opened(NearShopFriendQrPayActivity::class.java)
        waitFor { code.text(R.id.explainTextView) == "请好友扫码帮你付款" }
        assertEquals("F1", backend.sent("api/aroundshop/friendpay")["order_id"])

        backend.ok("api/aroundshop/friendpayorder", friendOrder)
        backend.answer("api/aroundshop/friendpaypay", """{"errcode":200,"errmsg":"代付成功","data":{"pay_type":"none","order_id":"F1"}}""")
        // The friend's side loads the order from friendpayorder and pays through friendpaypay;
        // confirming the dialog pays from balance.
        NearShopFriendQrPayOrderActivity.startActivity(caller, null, null, "F1")
        val pay = opened(NearShopFriendQrPayOrderActivity::class.java)
        waitFor { pay.text(R.id.commodityPriceView) == "金额¥36" }
        pay.click(R.id.payTextView)
        dialogClick(R.id.confirmTextView)
        waitFor { pay.isFinishing }
        assertEquals("F1" to "balance", backend.sent("api/aroundshop/friendpaypay").let { it["order_id"] to it["pay_type"] })
        assertEquals("代付成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anOrderThatCannotBePaidByAFriendShowsTheServersMessage() {
        backend.answer("api/aroundshop/friendpayorder", """{"errcode":404,"errmsg":"订单已支付","data":""}""")
        // A refused order load only shows the toast, but the request still carries the id passed
        // to startActivity.
        NearShopFriendQrPayOrderActivity.startActivity(caller, null, null, "F9")
        opened(NearShopFriendQrPayOrderActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "订单已支付" }
        assertEquals("F9", backend.sent("api/aroundshop/friendpayorder")["order_id"])
    }

    @Test
    fun aShopWithoutPayAtStoreTakesNothingOff() {
        // With open_on_pay 0 and no rate fields, the full 100 is due and the discount line reads
        // -¥0.00.
        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","ded_title":"积分","open_on_pay":"0"}""")
        StorePayActivity.startActivity(caller, getShopId = "S1")
        val activity = opened(StorePayActivity::class.java)
        waitFor { activity.text(R.id.merchantNameText) == "老王面馆" }
        activity.view<EditText>(R.id.inputMoney).setText("100")
        assertEquals(listOf("-¥0.00", "¥100.00"), listOf(R.id.modePriceText, R.id.payMoneyText).map { activity.text(it) })
    }
}
