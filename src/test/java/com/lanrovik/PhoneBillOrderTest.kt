/*
 * Checks the phone bill order list and its detail. A waiting order opens a detail where it is paid
 * by balance, and the detail then closes. Paying straight from the list, when the answer carries
 * no pay data, shows the server's message and leaves the list open. Every tab's page reads the
 * same list stub.
 */
package com.lanrovik

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.lanrovik.activity.LanroVikPhoneBillRechargeOrderDetailActivity
import com.lanrovik.activity.LanroVikPhoneBillRechargeOrderListActivity
import org.junit.Assert.assertEquals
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
class PhoneBillOrderTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * A waiting order shared by the list and info stubs, so the detail shows the same data.
     */
    private val order = """{"order_number":"P1","title":"手机话费充值50元","status":"wait","status_text":"待付款",
        "createtime":"2024-01-01 10:00","rec_price":"50","price":"49.50","arrival_price":"50","mobile":"13800000001",
        "score":"0","exchange_balance":"0","money":"49.50"}"""

    @Test
    fun anOrderOfTheListOpensItsDetailWhereItIsPaid() {
        payByBalance()
        backend.ok("api/phonepay2/order/list", "[$order]")
        backend.ok("api/phonepay2/order/info", order)
        // pay_type "none" in the answer ends the payment there, and the detail is expected to
        // finish.
        backend.answer("api/phonepay2/order/pay", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"P1"}}""")
        val list = Robolectric.buildActivity(LanroVikPhoneBillRechargeOrderListActivity::class.java,
            Intent(app, LanroVikPhoneBillRechargeOrderListActivity::class.java).putExtra("showBack", "show")).setup().get()

        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { shadowOf(Looper.getMainLooper()).idle(); recyclerView.childCount == 1 }
        // one page a tab, each asking for its own status
        waitFor { backend.server.requests().filter { it.path == "/api/phonepay2/order/list" }.map { it.fields["status"] }.toSet() ==
            setOf("all", "wait", "success", "error") }
        val row = recyclerView.getChildAt(0)
        // The list row prefixes the order number, while the detail shows it bare.
        assertEquals("订单编号：P1", row.findViewById<TextView>(R.id.orderNumberView).text.toString())
        row.performClick()

        val detail = Robolectric.buildActivity(LanroVikPhoneBillRechargeOrderDetailActivity::class.java,
            shadowOf(list).nextStartedActivity).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.orderNumberView).text.toString() == "P1" }
        assertEquals("13800000001", detail.findViewById<TextView>(R.id.rechargeAccountView).text.toString())
        // The pay block is visible for a waiting order.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.payRootLayout).visibility)
        detail.findViewById<View>(R.id.confirmTextView).performClick()
        // Confirms the pay dialog that the detail's pay button opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()

        waitFor { detail.isFinishing }
        // The pay request carries the order_number and pay_type balance.
        assertEquals(mapOf("order_number" to "P1", "pay_type" to "balance"),
            backend.sent("api/phonepay2/order/pay").filterKeys { it == "order_number" || it == "pay_type" })
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payingAnOrderOfTheListThatComesBackWithoutPayDataShowsTheAnswer() {
        payByBalance()
        backend.ok("api/phonepay2/order/list", "[$order]")
        // The answer has no data object, so only errmsg is shown.
        backend.answer("api/phonepay2/order/pay", """{"errcode":200,"errmsg":"订单已支付"}""")
        val list = Robolectric.buildActivity(LanroVikPhoneBillRechargeOrderListActivity::class.java,
            Intent(app, LanroVikPhoneBillRechargeOrderListActivity::class.java).putExtra("showBack", "show")).setup().get()

        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { shadowOf(Looper.getMainLooper()).idle(); recyclerView.childCount == 1 }
        // The list row's own pay button opens the pay dialog without going to the detail.
        recyclerView.getChildAt(0).findViewById<View>(R.id.confirmTextView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()

        // The message comes from errmsg, and the list does not finish.
        waitFor { ShadowToast.getTextOfLatestToast() == "订单已支付" }
        assertEquals("P1", backend.sent("api/phonepay2/order/pay")["order_number"])
        assertEquals(false, list.isFinishing)
    }
}
