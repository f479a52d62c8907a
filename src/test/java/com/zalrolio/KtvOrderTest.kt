/*
 * Checks the KTV order list, whose tabs are KtvOrderFragments held inside a fragment of
 * KtvOrderActivity. It pays a waiting order and refunds a usable one from their rows, and checks
 * that a failing list reply is toasted. orders stubs one order per state and opens the list
 * screen. list finds the RecyclerView of the resumed tab, so a tab must be showing before rows are
 * read.
 */
package com.zalrolio

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.travel.dialogClick
import com.travel.rows
import com.travel.text
import com.travel.travelUser
import com.travel.view
import com.zalrolio.activity.KtvOrderActivity
import com.zalrolio.activity.KtvOrderDetailActivity
import com.zalrolio.fragment.KtvOrderFragment
import org.junit.Assert.assertEquals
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

/** KTV orders: the list of a state, paying a waiting order, asking a refund and an order's detail. */
@RunWith(RobolectricTestRunner::class)
class KtvOrderTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Before
    fun setUp() = travelUser(app)

    /**
     * Every list request gets this same reply, so each tab that loads shows both orders.
     */
    private fun orders(): KtvOrderActivity {
        backend.ok("api/ktv/order/list", """{"data":[{"order_id":"K1","status":"wait","status_text":"待支付","all_price":"80",
            "createtime":"2030-01-01 10:00","aroundshop":{"name":"星光KTV","ico":""},"setmeal":{"title":"套餐A"}},
            {"order_id":"K2","status":"pay","status_text":"待使用","all_price":"88","createtime":"2030-01-01 11:00",
            "aroundshop":{"name":"星光KTV","ico":""}}]}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        KtvOrderActivity.startActivity(caller)
        return Robolectric.buildActivity(KtvOrderActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Tab fragments sit in the child managers of the activity's fragments. Only the resumed one is
     * on screen, and first throws if none is resumed.
     */
    private fun list(activity: KtvOrderActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<KtvOrderFragment>().first { it.isResumed }
        .requireView().findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun aWaitingOrderIsPaidAndAUsableOneRefundedFromTheList() {
        backend.answer("api/ktv/order/pay", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"K1"}}""")
        backend.answer("api/ktv/order/refund", """{"errcode":200,"errmsg":"已申请退款","data":""}""")
        val activity = orders()
        assertEquals("订单列表", activity.text(R.id.centerText))
        val rows = list(activity).rows(2)
        // At least the all and wait tabs load at start, each sending its own status.
        val statuses = backend.server.requests().filter { it.path == "/api/ktv/order/list" }.map { it.fields["status"] }
        assertEquals(true, statuses.containsAll(listOf("all", "wait")))
        // A wait order offers payment on its confirm button.
        assertEquals("立即支付", rows[0].findViewById<android.widget.TextView>(R.id.confirmTextView).text.toString())

        rows[0].findViewById<android.view.View>(R.id.confirmTextView).performClick()
        // Paying asks for confirmation first. The pay call names the balance method, and the
        // order's detail opens afterwards.
        dialogClick(R.id.confirmTextView)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("K1" to "balance", backend.sent("api/ktv/order/pay").let { it["order_id"] to it["pay_type"] })
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(KtvOrderDetailActivity::class.java.name to "K1", detail.component!!.className to detail.getStringExtra("orderId"))

        // On the usable order, the cancel button asks for a refund after a confirm.
        list(activity).rows(2)[1].findViewById<android.view.View>(R.id.cancelTextView).performClick()
        dialogClick(R.id.confirmTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "已申请退款" }
        assertEquals("K2", backend.sent("api/ktv/order/refund")["order_id"])
    }

    @Test
    fun aListErrorIsShown() {
        // The errmsg of a non-200 list reply is shown as a toast; the data part is empty.
        backend.answer("api/ktv/order/list", """{"errcode":30100,"errmsg":"请先登录","data":""}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        KtvOrderActivity.startActivity(caller)
        Robolectric.buildActivity(KtvOrderActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }
}
