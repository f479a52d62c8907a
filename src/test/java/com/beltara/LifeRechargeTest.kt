/*
 * Tests the electricity recharge page from its loaded info through address, company and amount
 * choices to a WeChat payment. A single info answer sets the pre-filled account, the 2 percent
 * deduction and whether a price list or a typed amount is used. Each area or company choice is
 * made in a dialog, which the helpers find among the dialogs shown so far. Before each test, a pay
 * list holding only WeChat is stored. After each test, the UmpHelper listener is cleaned so no
 * payment answer carries into the next test.
 */
package com.beltara

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltara.activity.LifeRechargeActivity
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXPayEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.landalix.opened
import com.landalix.rows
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class LifeRechargeTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Before
    fun payTypes() = StringHelper.setPayList(app, mutableListOf(PayListBean().apply { pay_key = "wechat"; pay_name = "微信支付" }))

    // the UMS listener outlives a payment (WeChat's answers pass through it too): forget it
    @After
    fun forgetPayment() = UmpHelper.clean(app)

    /** The view of the last dialog shown that holds one (progress dialogs come and go between them). */
    private fun <V : View> inDialog(id: Int): V? = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(id) != null }?.findViewById(id)

    /**
     * Throws if no shown dialog holds the view, so a missing dialog fails the test at this point.
     */
    private fun clickInDialog(id: Int) = inDialog<View>(id)!!.performClick()

    /** The electricity page as the "sys_payelectric_view" button opens it, once its info is shown. */
    private fun electricity(priceOpen: String = "1"): Activity {
        // The tests use the price list when shjf_electric_price_open is "1" and the typed amount
        // when it is "0". An elife_electric_discount of "2" acts as a 2 percent deduction: 200
        // gives ¥4.00 off and ¥196.00 to pay.
        backend.ok("api/elife/info", """{"last_home_account":"0012345678","elife_discount_type":"non","elife_electric_discount":"2",
            "shjf_electric_price_open":"$priceOpen","shjf_electric_price_list":[{"title":"100元","price":"100"},{"title":"200元","price":"200"}],
            "shjf_electric_write_idcard":"0","elife_pay_text_tips":""}""")
        // The same area answer serves both the province and the city lookup. Picking its only
        // entry twice gives "北京市北京市", with 110000 as both province_id and city_id.
        backend.ok("api/common/getarealist", """[{"id":"110000","name":"北京市"}]""")
        backend.ok("api/elife/getlivecom", """[{"itemId":"9001","itemName":"市电力公司"}]""")
        val page = start(LifeRechargeActivity::class.java, opened { LifeRechargeActivity.startActivity(it, null, "electric") })
        // The pre-filled account shows once the info answer has been applied.
        waitFor { page.text(R.id.inputNumberView) == "0012345678" }
        return page
    }

    private fun chooseAddressAndCompany(page: Activity) {
        page.click(R.id.choiceAddressText)
        // The address dialog starts with the first province and city already chosen, so confirming
        // needs no row clicks.
        waitFor { inDialog<TextView>(R.id.addressText)?.text.toString() == "北京市北京市" }
        clickInDialog(R.id.confirmText)
        page.click(R.id.companyTextView)
        waitFor { inDialog<View>(R.id.companyRecyclerView) != null }
        // The first company row supplies item_id "9001".
        inDialog<RecyclerView>(R.id.companyRecyclerView)!!.rows()[0].performClick()
    }

    @Test
    fun theChosenCompanyAndAmountArePaidThroughWeChat() {
        WeChatApp.install()
        backend.ok("api/elife/pay", """{"pay_type":"wechat","order_id":"EL1","wx_pay_data":{"appId":"wx00000000000000aa",
            "partnerId":"1900000109","prepayId":"wx201410272009395522657a690389285101","packageValue":"Sign=WXPay",
            "nonceStr":"5K8264ILTKCH16CQ","timeStamp":"1412000000","sign":"C380BEC2BFD727A4B6845133519F3AD6"}}""")
        val page = electricity()
        assertEquals("0012345678" to "电费", page.text(R.id.inputNumberView) to page.text(R.id.titleTextView))
        chooseAddressAndCompany(page)
        assertEquals("北京市北京市" to "市电力公司", page.text(R.id.choiceAddressText) to page.text(R.id.companyTextView))

        // Row 1 is the 200 price. 200 × 2% = 4.00 deducted, and 200 − 4.00 = 196.00 to pay.
        page.findViewById<RecyclerView>(R.id.moneyRecyclerView).rows()[1].performClick()
        assertEquals(listOf("¥200", "¥4.00", "¥196.00"), listOf(R.id.rechargeMoneyText, R.id.deductionPriceText, R.id.payMoneyText).map { page.text(it) })
        page.click(R.id.confirmTextView)
        // The page's confirm opens a confirmation dialog. Its own confirm button is what sends the
        // order.
        clickInDialog(R.id.confirmTextView)

        var request: Intent? = null
        // The order is sent asynchronously, so nextRequest is polled. Once it returns an intent,
        // that intent is kept.
        waitFor { request = request ?: WeChatApp.nextRequest(); request != null }
        assertEquals(mapOf("type" to "electric", "account" to "0012345678", "item_id" to "9001", "money" to "200",
            "province_id" to "110000", "city_id" to "110000", "pay_type" to "wechat"),
            backend.sent("api/elife/pay").filterKeys { it in setOf("type", "account", "item_id", "money", "province_id", "city_id", "pay_type") })
        // The prepayId in the WeChat request is the one from the server's wx_pay_data.
        assertEquals("wx201410272009395522657a690389285101", PayReq().apply { fromBundle(request!!.extras) }.prepayId)
        // An errCode 0 reply delivered through WXPayEntryActivity finishes the page before this
        // method returns, so no waitFor is needed.
        Robolectric.buildActivity(WXPayEntryActivity::class.java,
            WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create()
        assertTrue(page.isFinishing)
    }

    @Test
    fun anOrderNeedsAnAddressAndACompanyFirst() {
        val page = electricity()

        // The address is checked first, even for the company button. The company is checked only
        // after an address has been confirmed.
        page.click(R.id.confirmTextView)
        assertEquals("请选择所在省市区", ShadowToast.getTextOfLatestToast())
        page.click(R.id.companyTextView)
        assertEquals("请选择所在省市区", ShadowToast.getTextOfLatestToast())
        page.click(R.id.choiceAddressText)
        waitFor { inDialog<TextView>(R.id.addressText)?.text.toString() == "北京市北京市" }
        clickInDialog(R.id.confirmText)
        page.click(R.id.confirmTextView)
        assertEquals("请选择缴费单位", ShadowToast.getTextOfLatestToast())

        assertFalse(backend.paths().contains("/api/elife/pay"))
    }

    @Test
    fun theServersRefusalOfTheOrderIsShownAndThePageStays() {
        backend.answer("api/elife/pay", """{"errcode":400,"errmsg":"该户号暂不支持缴费","data":{}}""")
        val page = electricity()
        chooseAddressAndCompany(page)

        page.click(R.id.confirmTextView)
        clickInDialog(R.id.confirmTextView)

        waitFor { ShadowToast.getTextOfLatestToast() == "该户号暂不支持缴费" }
        assertFalse(page.isFinishing)
    }

    @Test
    fun aTypedAmountMayStartWithThePoint() {
        val page = electricity(priceOpen = "0")
        val amount = page.findViewById<EditText>(R.id.inputRechargeMoney)

        // A lone "." counts as zero. After "5" is appended, the raw ".5" is shown, 0.5 × 2% = 0.01
        // is deducted and 0.49 is left to pay.
        amount.setText(".")
        assertEquals("¥0.00", page.text(R.id.payMoneyText))
        amount.append("5")
        assertEquals(listOf("¥.5", "¥0.01", "¥0.49"), listOf(R.id.rechargeMoneyText, R.id.deductionPriceText, R.id.payMoneyText).map { page.text(it) })
    }

    @Test
    fun cancellingTheReopenedAddressSendsTheShownArea() {
        backend.answer("api/elife/pay", """{"errcode":400,"errmsg":"该户号暂不支持缴费","data":{}}""")
        val page = electricity()
        // Queued after the page opens, so the address dialog now lists two provinces and row 1 is
        // the second one.
        backend.ok("api/common/getarealist", """[{"id":"110000","name":"北京市"},{"id":"310000","name":"上海市"}]""")
        chooseAddressAndCompany(page)

        page.click(R.id.choiceAddressText)
        // Waits until the reopened dialog is showing again with the confirmed choice, before a new
        // province is picked.
        waitFor { ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.addressText) != null }.isShowing &&
            inDialog<TextView>(R.id.addressText)?.text.toString() == "北京市北京市" }
        // The city lookup for the second province gets this one-entry answer.
        backend.ok("api/common/getarealist", """[{"id":"310100","name":"浦东新区"}]""")
        inDialog<RecyclerView>(R.id.provinceRecyclerView)!!.rows()[1].performClick()
        waitFor { inDialog<TextView>(R.id.addressText)?.text.toString() == "上海市浦东新区" }
        // Cancelling discards the dialog's new pick, so the page and the order keep the confirmed
        // ids.
        clickInDialog(R.id.cancelText)
        page.click(R.id.confirmTextView)
        clickInDialog(R.id.confirmTextView)

        // The pay answer is a refusal, but the request is still sent, which lets its form be
        // checked.
        waitFor { backend.paths().contains("/api/elife/pay") }
        assertEquals("北京市北京市", page.text(R.id.choiceAddressText))
        assertEquals(mapOf("item_id" to "9001", "province_id" to "110000", "city_id" to "110000"),
            backend.sent("api/elife/pay").filterKeys { it in setOf("item_id", "province_id", "city_id") })
    }
}
