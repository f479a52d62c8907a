/*
 * Drives the shopping cart and the confirm-order screen under Robolectric against a Backend rule
 * whose JSON answers setUp writes, then checks the texts shown, the form fields the server logged
 * and the intents started. setUp stubs the cart list, default address, cart order creation and
 * payment, and individual tests replace answers before opening a screen. cart() and confirm()
 * start a screen through its own startActivity helper from a bare caller and rebuild the recorded
 * intent into a live activity. opened() blocks until the default address has loaded, so every
 * confirm test acts only after that request is answered.
 */
package com.ralvevio

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.pay.bean.PayListBean
import com.ralvevio.activity.RalveVioConfirmOrderTwoActivity
import com.ralvevio.activity.RalveVioOrderDetailActivity
import com.ralvevio.activity.RalveVioShoppingCartActivity
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.ralvevio.bean.RalveVioConfirmOrderBean
import com.ralvevio.bean.RalveVioItemBean
import com.utils.StringHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The cart (counts, selection, settling) and the confirmed order: address, creation and payment. */
@RunWith(RobolectricTestRunner::class)
class RalveVioCartOrderTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Only used to call startActivity helpers; its shadow records each intent, and
     * nextStartedActivity consumes it, so every start is read exactly once.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() {
        StringHelper.setRalveVioThem(app, "1")
        // The single pay method has key "balance", which the paid-order test expects to come back
        // as pay_type.
        StringHelper.setPayList(app, mutableListOf(PayListBean().apply { pay_key = "balance"; pay_name = "余额支付" }))
        // Row 0 is C1, money-priced with number 2, and row 1 is C2, priced by score only; the
        // count test works on row 0.
        backend.ok("api/ralvevio/cartlist", """{"pay_msg":"兑换后不退积分","data":[
            {"id":"C1","number":"2","itemspecification_text":"黑色","item":{"id":"102","title":"蓝牙耳机","price":"19.9"}},
            {"id":"C2","number":"1","itemspecification_text":"350ml","item":{"id":"101","title":"保温杯","score":"200"}}]}""")
        backend.ok("api/user/getdefaddress", """{"id":"A1","uname":"张三","mobile":"13800000000","address_des":"望京街1号"}""")
        backend.ok("api/ralvevio/cartcreateorder", """{"order_id":"O1001"}""")
        // Uses answer rather than ok so the whole envelope, including the errmsg later asserted as
        // the toast, is under the test's control.
        backend.answer("api/ralvevio/payorder", """{"errcode":200,"errmsg":"兑换成功","data":{"pay_type":"none","order_id":"O1001"}}""")
    }

    private fun cart(): RalveVioShoppingCartActivity {
        RalveVioShoppingCartActivity.startActivity(caller)
        return Robolectric.buildActivity(RalveVioShoppingCartActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Always sends from "shoppingCart" with ids "C1", whatever items are passed; the
     * order-creation test expects C1 back in the ids field.
     */
    private fun confirm(vararg items: RalveVioItemBean): RalveVioConfirmOrderTwoActivity {
        RalveVioConfirmOrderTwoActivity.startActivity(caller, from = "shoppingCart", payMsg = "兑换后不退积分",
            confirmOrderBean = RalveVioConfirmOrderBean(items.toList(), ids = "C1"))
        return opened()
    }

    /**
     * Waiting for the name from getdefaddress means the address id A1 is loaded before any confirm
     * tap.
     */
    private fun opened(): RalveVioConfirmOrderTwoActivity {
        val activity = Robolectric.buildActivity(RalveVioConfirmOrderTwoActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { activity.shown(R.id.userNameText) == "张三" }
        return activity
    }

    @Test
    fun cartCountsChangeAndTheSelectedRowsSettle() {
        // An empty data object is enough for the count change to be accepted.
        backend.ok("api/ralvevio/cartedit", "{}")
        val activity = cart()

        val list = activity.v<RecyclerView>(R.id.recyclerView)
        // Plus on C1 takes its number from 2 to 3; the wait and the cartedit fields both expect 3.
        list.rowsOf(2)[0].findViewById<TextView>(R.id.addImageView).performClick()
        waitFor { list.column(R.id.numberTextView, 2)[0] == "3" }
        assertEquals("C1" to "3", backend.sent("api/ralvevio/cartedit").let { it["id"] to it["number"] })

        // With only C1 selected, the settle label shows 3, which is that row's edited quantity,
        // not the row count of 1.
        list.rowsOf(2)[0].findViewById<android.view.View>(R.id.choiceImageView).performClick()
        assertEquals("结算（3）", activity.shown(R.id.confirmTextView))
        activity.tap(R.id.confirmTextView)
        val next = shadowOf(activity).nextStartedActivity
        // The next screen gets the chosen rows as a serialized bean: only C1, carrying its edited
        // number 3.
        val bean = next.getSerializableExtra("confirmOrderBean") as RalveVioConfirmOrderBean
        assertEquals(listOf(RalveVioConfirmOrderTwoActivity::class.java.name, "shoppingCart", "C1", "3"),
            listOf(next.component!!.className, next.getStringExtra("from"), bean.ids, bean.commodityList.single().number))
    }

    @Test
    fun settlingWithNothingChosenIsRefused() {
        val activity = cart()
        // Called only so the list has loaded before the tap; no row is selected.
        activity.v<RecyclerView>(R.id.recyclerView).rowsOf(2)
        activity.tap(R.id.confirmTextView)
        assertEquals("还未选择商品", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun confirmedOrderIsCreatedForTheAddressAndPaid() {
        // One money item at 19.9 with number 1, so the total reads ¥19.9.
        val activity = confirm(RalveVioItemBean().apply { id = "102"; title = "蓝牙耳机"; price = "19.9"; number = "1" })

        assertEquals("¥19.9" to "兑换后不退积分", activity.shown(R.id.totalMoneyView) to activity.shown(R.id.payMsgText))
        activity.v<EditText>(R.id.inputRemarkView).setText("工作日送")
        activity.tap(R.id.confirmTextView)
        // Tapping confirm sends cartcreateorder and then shows a dialog, so the wait needs both
        // before the sent fields are read.
        waitFor { runCatching { dialogView(R.id.confirmTextView) }.isSuccess && backend.paths().contains("/api/ralvevio/cartcreateorder") }
        // ids comes from the bean, address_id from the default address, and remark from the text
        // typed above.
        assertEquals(listOf("C1", "A1", "工作日送"), backend.sent("api/ralvevio/cartcreateorder").let { s -> listOf("ids", "address_id", "remark").map { s[it] } })
        // Confirming sends payorder with O1001 from the creation answer and the balance key from
        // setUp's pay list.
        dialogView(R.id.confirmTextView).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals("O1001" to "balance", backend.sent("api/ralvevio/payorder").let { it["order_id"] to it["pay_type"] })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RalveVioOrderDetailActivity::class.java.name to "O1001", next.component!!.className to next.getStringExtra("order_id"))
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPointsOnlyOrderIsConfirmedFirstAndPaidWithoutMoneyAndACreationErrorIsShown() {
        val activity = confirm(RalveVioItemBean().apply { id = "101"; title = "保温杯"; score = "200"; number = "1" })

        activity.tap(R.id.confirmTextView)
        // A score-only item of 200 is shown in the prompt as a Double, so 200 becomes "200.0".
        assertTrue((dialogView(R.id.contentText) as TextView).text.contains("200.0"))
        dialogView(R.id.confirmBtn).performClick()
        waitFor { backend.paths().contains("/api/ralvevio/payorder") }
        // With no money to pay, the pay request carries pay_type "none".
        assertEquals("none", backend.sent("api/ralvevio/payorder")["pay_type"])

        // Overwrites the creation stub file, so the second screen's order is refused with errcode
        // 400 and its errmsg is expected as the toast.
        backend.answer("api/ralvevio/cartcreateorder", """{"errcode":400,"errmsg":"积分不足","data":{}}""")
        val second = confirm(RalveVioItemBean().apply { id = "102"; price = "19.9"; number = "1" })
        second.tap(R.id.confirmTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "积分不足" }
    }

    @Test
    fun aOneTimeFullReductionIsTakenOffOnceWhateverMultipleThePriceReaches() {
        // Price 250 reaches the threshold of 100 twice, but type "once" takes 20 off a single
        // time: 250 − 20 = 230.
        val activity = confirm(RalveVioItemBean().apply { id = "102"; price = "250"; full_price = "100"; full_reduce_filed = "price"; full_reduce_type = "once"; reduce_price = "20"; number = "1" })
        assertEquals("¥230", activity.shown(R.id.totalMoneyView))
    }

    @Test
    fun anOrderFromACommodityWhoseDetailIsMissingStillOpens() {
        // Neither a detail bean nor an order bean is passed; the screen must still load the
        // default address.
        RalveVioConfirmOrderTwoActivity.startActivity(caller, commodityDetailBean = null)
        assertEquals("张三", opened().shown(R.id.userNameText))
    }

    @Test
    fun aPointsOnlyCommodityWithFreeFreightIsConfirmedAndPaidWithoutMoney() {
        // Stubbed because this order starts from a commodity detail rather than the cart.
        backend.ok("api/ralvevio/createorderv2", """{"order_id":"O1001"}""")
        // The detail's free freight_type applies even though the item carries a freight of 8.
        RalveVioConfirmOrderTwoActivity.startActivity(caller, commodityDetailBean = RalveVioCommodityDetailBean().apply { id = "101"; freight_type = "free" },
            confirmOrderBean = RalveVioConfirmOrderBean(listOf(RalveVioItemBean().apply { id = "101"; score = "200"; freight = "8"; number = "1" }), "S1", "350ml"))
        val activity = opened()

        // Score only, no price, and free freight, so the money total is ¥0.
        assertEquals("¥0" to "包邮", activity.shown(R.id.totalMoneyView) to activity.shown(R.id.commodityFreightPrice))
        activity.tap(R.id.confirmTextView)
        dialogView(R.id.confirmBtn).performClick()
        waitFor { backend.paths().contains("/api/ralvevio/payorder") }
        assertEquals("none", backend.sent("api/ralvevio/payorder")["pay_type"])
    }
}
