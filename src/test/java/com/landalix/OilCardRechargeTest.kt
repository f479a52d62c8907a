/*
 * Drives the oil card screens through Robolectric against stubbed server answers. The tests cover
 * paying a chosen amount through WeChat, binding a card when none is bound, an order the server
 * refuses, a failed record's detail, and copying a gas order's id. Each test registers its stubs
 * on the Backend rule before opening a screen, because a screen asks the server as soon as setup
 * runs. It then clicks views, waits for the asynchronous answers, and checks both the fields that
 * were posted and what the screens show. Before each test a pay list holding only the wechat key
 * is installed.
 */
package com.landalix

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXPayEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.landalix.activity.MyOilCardActivity
import com.landalix.activity.OilCardRechargeActivity
import com.landalix.activity.OilCardRechargeRecordActivity
import com.landalix.activity.OilCardRechargeRecordDetailActivity
import com.landalix.activity.OilOrderActivity
import com.pay.bean.PayListBean
import com.quaretor.utils.UmpHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.utils.StringHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class OilCardRechargeTest {
    /**
     * Application context, used for the pay list, the clipboard service and explicit intents.
     */
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Bound-card JSON. Its id "7" must come back as oilcard_id in the pay request, and its type
     * decides the card name the tests wait for.
     */
    private val boundCard = """{"id":"7","type":"cnpc","oilcard":"9030000012345678","password":"","phone":"13800000000"}"""

    /**
     * Stubs the home answer with a monthly limit of 2000 and two amounts, ids "1" and "2", so row
     * 0 maps to rec_id "1" and row 1 to rec_id "2". The card text is spliced in raw, so it must
     * itself be valid JSON. The second test passes an id of "0" for the case of no card.
     */
    private fun home(card: String) = backend.ok("api/oilcard/home", """{"month_max_rec":"2000",
        "rec_list":[{"id":"1","oil_balance":"100"},{"id":"2","oil_balance":"200"}],"oilcard":$card,"oilcard_pay_text_tips":""}""")

    /**
     * Runs before every test. The single pay type's key "wechat" is what the pay request is
     * expected to carry as pay_type.
     */
    @Before
    fun payTypes() = StringHelper.setPayList(app, mutableListOf(PayListBean().apply { pay_key = "wechat"; pay_name = "微信支付" }))

    // the UMS listener outlives a payment (WeChat's answers pass through it too): forget it
    @After
    fun forgetPayment() = UmpHelper.clean(app)

    /**
     * Builds the screen from the very intent its companion startActivity sends, so it gets the
     * same extras as a real start. setup() then drives it to resumed, which fires the home
     * request.
     */
    private fun recharge(): Activity =
        Robolectric.buildActivity(OilCardRechargeActivity::class.java, opened { OilCardRechargeActivity.startActivity(it) }).setup().get()

    /**
     * Goes through RecyclerView.rows, so the main looper is idled and pending adapter updates are
     * laid out before the children are read.
     */
    private fun rows(list: RecyclerView) = list.rows()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only the dialog shown last is searched, so the dialog must already be open and be the newest
     * one.
     */
    private fun clickInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun theChosenAmountIsPaidForTheBoundCardThroughWeChat() {
        // Installed first, because the pay step hands its request to WeChat and nextRequest reads
        // that request back below.
        WeChatApp.install()
        home(boundCard)
        // The prepayId in wx_pay_data is what the request passed on to WeChat must contain.
        backend.ok("api/oilcard/pay", """{"pay_type":"wechat","order_id":"OC1","wx_pay_data":{"appId":"wx00000000000000aa",
            "partnerId":"1900000109","prepayId":"wx201410272009395522657a690389285100","packageValue":"Sign=WXPay",
            "nonceStr":"5K8264ILTKCH16CQ","timeStamp":"1412000000","sign":"C380BEC2BFD727A4B6845133519F3AD6"}}""")
        val activity = recharge()
        // The card name only appears once the home answer has been applied, so this wait gates
        // every later click.
        waitFor { activity.text(R.id.cardNameText) == "中石油" }
        assertEquals("本月可充值额度：¥2000", activity.text(R.id.maxRechargeText))

        // Row 1 is the second amount, id "2", which the pay request must send as rec_id.
        rows(activity.findViewById(R.id.recyclerView))[1].performClick()
        activity.findViewById<View>(R.id.confirmBtn).performClick()
        clickInDialog(R.id.confirmTextView)

        var request: Intent? = null
        // The elvis operator keeps the first non-null request across retries, so a later empty
        // poll cannot drop it.
        waitFor { request = request ?: WeChatApp.nextRequest(); request != null }
        // Only three keys are compared, because the pay request may carry other fields as well.
        assertEquals(mapOf("rec_id" to "2", "oilcard_id" to "7", "pay_type" to "wechat"),
            backend.sent("api/oilcard/pay").filterKeys { it in setOf("rec_id", "oilcard_id", "pay_type") })
        // Rebuilds a PayReq from the intent extras to prove that the server's prepay id reached
        // WeChat unchanged.
        assertEquals("wx201410272009395522657a690389285100", PayReq().apply { fromBundle(request!!.extras) }.prepayId)
        // Creating the entry activity with errCode 0 delivers a successful answer. The recharge
        // screen finishing shows that the answer reached it.
        Robolectric.buildActivity(WXPayEntryActivity::class.java,
            WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutACardTheUserIsSentToBindOneAndThePickedCardIsShown() {
        // With a card id of "0" the screen shows the add-card layout instead of a card.
        home("""{"id":"0"}""")
        backend.ok("api/oilcard/list", """[{"id":"8","type":"sinopec","oilcard":"1000111","password":"","phone":"13900000000"}]""")
        val activity = recharge()
        waitFor { activity.findViewById<View>(R.id.addCardLayout).visibility == View.VISIBLE }

        // With no card, confirm opens a dialog whose confirmBtn starts the card list rather than
        // the pay dialog.
        activity.findViewById<View>(R.id.confirmBtn).performClick()
        clickInDialog(R.id.confirmBtn)
        // This intent both builds the picker and is handed back in receiveResult, so the result
        // matches the request.
        val pick = shadowOf(activity).nextStartedActivity
        val cards = Robolectric.buildActivity(MyOilCardActivity::class.java, pick).setup().get()
        // Waits for a row that holds cardNumberText, since the list can have children before the
        // answer arrives.
        waitFor { rows(cards.findViewById(R.id.recyclerView)).any { it.findViewById<View>(R.id.cardNumberText) != null } }
        rows(cards.findViewById(R.id.recyclerView))[0].performClick()
        assertTrue(cards.isFinishing)
        // Delivers the picker's result code and intent to the recharge screen, as the system would
        // on return.
        shadowOf(activity).receiveResult(pick, shadowOf(cards).resultCode, shadowOf(cards).resultIntent)

        // After the pick, the change-card layout is visible and the add-card layout is gone.
        assertEquals(View.VISIBLE to View.GONE, activity.findViewById<View>(R.id.changeCardLayout).visibility to activity.findViewById<View>(R.id.addCardLayout).visibility)
        // The name comes from the picked card's type, and the id line joins the card number and
        // the phone.
        assertEquals("中石化" to "油卡编号:1000111,绑定手机号:13900000000", activity.text(R.id.cardNameText) to activity.text(R.id.cardIdView))
        // With a card now chosen, confirm opens the pay choice dialog.
        activity.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals("支付选择", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.titleTextView).text.toString())
    }

    @Test
    fun theServersRefusalOfTheOrderIsShownAndTheScreenStays() {
        home(boundCard)
        // The full body with errcode 400 and errmsg is given, so the refusal message comes from
        // errmsg.
        backend.answer("api/oilcard/pay", """{"errcode":400,"errmsg":"超出本月可充值额度","data":{}}""")
        val activity = recharge()
        waitFor { activity.text(R.id.cardNameText) == "中石油" }

        activity.findViewById<View>(R.id.confirmBtn).performClick()
        // No amount was clicked, so the first amount, id "1", is the one ordered.
        clickInDialog(R.id.confirmTextView)

        // The refusal appears as a toast, and the screen stays open.
        waitFor { ShadowToast.getTextOfLatestToast() == "超出本月可充值额度" }
        assertEquals("1", backend.sent("api/oilcard/pay")["rec_id"])
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFailedRechargeRecordShowsItsReasonInItsDetail() {
        home(boundCard)
        // The record has order_status "fail" and a status_msg, which the detail must show as the
        // reason.
        backend.ok("api/oilcard/records", """[{"order_id":"OC9","createtime":"2024-01-02 10:00","order_status":"fail",
            "status_msg":"卡号不存在","title":"中石化油卡","balance":"200","rechargeAccount":"1000111","pay_type":"微信支付","pay_price":"196.00"}]""")
        val activity = recharge()
        // rightLayout opens the recharge record list.
        activity.findViewById<View>(R.id.rightLayout).performClick()
        val records = Robolectric.buildActivity(OilCardRechargeRecordActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor { rows(records.findViewById(R.id.recyclerView)).any { it.findViewById<View>(R.id.cardNumberText) != null } }

        rows(records.findViewById(R.id.recyclerView))[0].performClick()
        // The detail is built from the intent that the record row's click started.
        val detail = Robolectric.buildActivity(OilCardRechargeRecordDetailActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()

        assertEquals("订单号：OC9", detail.text(R.id.orderNumberText))
        // The "fail" status is shown as the failure text, and the reason line below is made
        // visible.
        assertEquals("订单状态：充值失败", detail.text(R.id.statusTextView))
        assertEquals("失败原因：卡号不存在", detail.text(R.id.statusMsgText))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.statusMsgText).visibility)
        // The detail shows pay_price with a ¥ prefix.
        assertEquals("实际支付：¥196.00", detail.text(R.id.payMoneyText))
    }

    @Test
    fun anOilOrdersIdIsCopied() {
        backend.ok("api/gas/orders", """{"list":[{"order_id":"G202401010001","gas_name":"东环加油站","oil_name":"92#",
            "pay_price":"200.00","createtime":"2024-01-01 08:30","order_status_text":"已支付"}]}""")
        // Opened directly with an explicit intent, with no caller screen.
        val orders = Robolectric.buildActivity(OilOrderActivity::class.java, Intent(app, OilOrderActivity::class.java)).setup().get()
        waitFor { rows(orders.findViewById(R.id.recyclerView)).any { it.findViewById<View>(R.id.copyOrderIdBtn) != null } }
        // The first load asks for page "1" with a page size of "10".
        assertEquals("1" to "10", backend.sent("api/gas/orders").let { it["page"] to it["pagesize"] })

        rows(orders.findViewById(R.id.recyclerView))[0].findViewById<View>(R.id.copyOrderIdBtn).performClick()

        // The clip must exist after the copy, and its first item holds the order id.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("G202401010001", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
