/*
 * Checks the electricity order list and its detail. A paid order opens a detail that shows how it
 * was paid. Paying a waiting order from the list, when the answer carries no pay data, shows the
 * server's message and leaves the list open. Every tab's page reads the same stubbed path, so one
 * stub fills them all.
 */
package com.lanrovik

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.lanrovik.activity.LanroVikElectricRechargeOrderDetailActivity
import com.lanrovik.activity.LanroVikElectricRechargeOrderListActivity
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
class ElectricOrderTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Test
    fun aPaidOrderOfTheListShowsHowItWasPaid() {
        // A successful order. Its fields feed the list row and, with extra fields, the detail.
        val order = """{"order_id":"E1","order_status":"success","order_status_text":"充值成功","rechargeAccount":"0101234567",
            "saleAmount":"100","orderTime":"2024-01-01 10:00","discount_balance":"1","title":"电费缴费100元"}"""
        backend.ok("api/shjf2/order/index", "[$order]")
        // Drops the closing brace and appends updatetime and payorder, so the detail gets the list
        // fields plus the payment data.
        backend.ok("api/shjf2/order/info", order.dropLast(1) + ""","updatetime":"2024-01-01 10:05",
            "payorder":{"pay_price":"99.00","pay_type_text":"余额支付"}}""")
        val list = Robolectric.buildActivity(LanroVikElectricRechargeOrderListActivity::class.java,
            Intent(app, LanroVikElectricRechargeOrderListActivity::class.java).putExtra("showBack", "show")).setup().get()

        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { shadowOf(Looper.getMainLooper()).idle(); recyclerView.childCount == 1 }
        // one page a tab, each asking for its own status
        waitFor { backend.server.requests().filter { it.path == "/api/shjf2/order/index" }.map { it.fields["status"] }.toSet() ==
            setOf("all", "wait", "success", "error") }
        // A successful order's row hides its pay button.
        assertEquals(View.GONE, recyclerView.getChildAt(0).findViewById<View>(R.id.confirmTextView).visibility)
        recyclerView.getChildAt(0).performClick()

        val detail = Robolectric.buildActivity(LanroVikElectricRechargeOrderDetailActivity::class.java,
            shadowOf(list).nextStartedActivity).setup().get()
        // The pay type text comes from payorder, so this wait shows that the info answer was
        // applied.
        waitFor { detail.findViewById<TextView>(R.id.payTypeView).text.toString() == "余额支付" }
        // The detail shows the order id, the account, payorder's pay_price with ¥, and updatetime
        // as the finish time.
        assertEquals(listOf("E1", "0101234567", "¥99.00", "2024-01-01 10:05"),
            listOf(R.id.orderNumberView, R.id.rechargeAccountView, R.id.payMoneyView, R.id.finishTimeView)
                .map { detail.findViewById<TextView>(it).text.toString() })
        // The pay block is hidden for a finished order.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.payRootLayout).visibility)
        // The detail asks info for the order id of the clicked row.
        assertEquals("E1", backend.sent("api/shjf2/order/info")["order_id"])
    }

    @Test
    fun payingAnOrderOfTheListThatComesBackWithoutPayDataShowsTheAnswer() {
        payByBalance()
        backend.ok("api/shjf2/order/index", """[{"order_id":"E2","order_status":"wait","order_status_text":"待付款","pay_price":"99.00"}]""")
        // The answer has no data object, so there is no pay data to act on and only errmsg is
        // shown.
        backend.answer("api/shjf2/order/pay", """{"errcode":200,"errmsg":"订单已支付"}""")
        val list = Robolectric.buildActivity(LanroVikElectricRechargeOrderListActivity::class.java,
            Intent(app, LanroVikElectricRechargeOrderListActivity::class.java).putExtra("showBack", "show")).setup().get()

        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { shadowOf(Looper.getMainLooper()).idle(); recyclerView.childCount == 1 }
        // A waiting order's row shows a pay button, which opens the pay dialog.
        recyclerView.getChildAt(0).findViewById<View>(R.id.confirmTextView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()

        // The message comes from errmsg, and the list stays open.
        waitFor { ShadowToast.getTextOfLatestToast() == "订单已支付" }
        assertEquals("E2", backend.sent("api/shjf2/order/pay")["order_id"])
        assertEquals(false, list.isFinishing)
    }
}
