/*
 * Follows an order from the mall's order list to its detail and on to the refund application, with
 * orderlist and orderdetail stubbed. The first test opens the list with a bare intent. It then
 * checks the extras handed on at each step: order_id to the detail, and orderId with money to the
 * refund screen. The second opens a status tab through startActivity with a position. It checks
 * the status value that tab requests and that the server's errmsg is toasted.
 */
package com.ralvevio

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.ralvevio.activity.RalveVioApplyRefundActivity
import com.ralvevio.activity.RalveVioOrderActivity
import com.ralvevio.activity.RalveVioOrderDetailActivity
import org.junit.Assert.assertEquals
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

/** The mall's orders, an order's detail and its way to a refund. */
@RunWith(RobolectricTestRunner::class)
class RalveVioOrderTest {
    @get:Rule
    val backend = Backend()

    /**
     * One paid order with one item; the list is stubbed as a one-element array of it.
     */
    private val order = """{"order_id":"O1001","order_status":"paid","status_lab":"待发货","createtime":"2024-05-01 10:00:00","money":"19.9",
        "items":[{"id":"102","title":"蓝牙耳机","price":"19.9","number":"1","specificationName":"黑色"}]}"""

    @Test
    fun ordersListByStatusAndAnOrdersDetailLeadsToItsRefund() {
        backend.ok("api/ralvevio/orderlist", "[$order]")
        // can_refund "1" with an empty refund_status is the case where the refund button leads to
        // the application and the refund detail stays hidden.
        backend.ok("api/ralvevio/orderdetail", """{"order_id":"O1001","order_sn":"RV1","status_lab":"待发货","money":"19.9","uname":"张三",
            "mobile":"13800000000","address":"望京街1号","can_refund":"1","refund_status":"","items":[{"id":"102","title":"蓝牙耳机","number":"1"}]}""")
        // The personal centre opens the order list as CommonClickHelper does, without extras.
        val list = Robolectric.buildActivity(RalveVioOrderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RalveVioOrderActivity::class.java)).setup().get()

        val rows = list.v<RecyclerView>(R.id.recyclerView).rowsOf(1)
        // A bare intent requests an empty status, meaning all orders, and the row shows the
        // order's status_lab.
        assertEquals("" to "待发货", backend.sent("api/ralvevio/orderlist")["status"] to rows[0].findViewById<android.widget.TextView>(R.id.statusTextView).text.toString())
        rows[0].performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(RalveVioOrderDetailActivity::class.java.name to "O1001", opened.component!!.className to opened.getStringExtra("order_id"))

        // The detail is built from the exact intent the row click started, so it receives the same
        // order_id.
        val detail = Robolectric.buildActivity(RalveVioOrderDetailActivity::class.java, opened).setup().get()
        // The detail loads asynchronously; the name field filling in shows the answer has been
        // bound.
        waitFor { detail.shown(R.id.userNameText) == "张三" }
        assertEquals(listOf("待发货", "望京街1号", "蓝牙耳机"), listOf(detail.shown(R.id.statusTextView), detail.shown(R.id.addressText),
            detail.v<RecyclerView>(R.id.recyclerView).column(R.id.commodityTitleView, 1)[0]))
        assertEquals(View.GONE, detail.v<View>(R.id.refundDetailView).visibility)
        detail.tap(R.id.applyRefundView)
        val refund = shadowOf(detail).nextStartedActivity
        // The refund screen receives the order id and the detail's money as strings.
        assertEquals(listOf(RalveVioApplyRefundActivity::class.java.name, "O1001", "19.9"),
            listOf(refund.component!!.className, refund.getStringExtra("orderId"), refund.getStringExtra("money")))
    }

    @Test
    fun aStatusTabAsksForItsOrdersAndAServerErrorIsShown() {
        // An error envelope whose data is an empty list, so only the toast can show the outcome.
        backend.answer("api/ralvevio/orderlist", """{"errcode":30100,"errmsg":"请先登录","data":[]}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Position 2 is the tab that requests status "paid", as the last assertion checks.
        RalveVioOrderActivity.startActivity(caller, position = 2)
        Robolectric.buildActivity(RalveVioOrderActivity::class.java, shadowOf(caller).nextStartedActivity).setup()

        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals("paid", backend.sent("api/ralvevio/orderlist")["status"])
    }
}
