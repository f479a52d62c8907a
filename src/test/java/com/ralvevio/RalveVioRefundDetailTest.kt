/*
 * Opens the refund detail through its startActivity helper and checks how each refundinfo answer
 * is shown. The title follows refund_status, the price gains a "¥" prefix, and the audit message
 * fills the reason. For a refunded order, the account row and the "退款时间" label show. A rejected
 * one hides the account row and labels its time "处理时间". An error envelope is toasted and leaves
 * the title empty.
 */
package com.ralvevio

import android.app.Activity
import com.cyvenia.oem.R
import com.ralvevio.activity.RalveVioRefundDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor
import android.view.View

/** A refund's progress, as the order screens open it. */
@RunWith(RobolectricTestRunner::class)
class RalveVioRefundDetailTest {
    @get:Rule
    val backend = Backend()

    /**
     * Takes the helper's intent from a plain caller, so the screen gets exactly the extras the
     * helper puts in.
     */
    private fun open(orderId: String): Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RalveVioRefundDetailActivity.startActivity(caller, orderId = orderId)
        return Robolectric.buildActivity(RalveVioRefundDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun refundDetailShowsTheProgressOfTheOrdersRefund() {
        backend.ok("api/ralvevio/refundinfo", """{"refund_status":"refunded","refund_username":"张三","refund_price":"19.9",
            "refund_time":"1714528800","refund_audit_time":"1714615200","refund_audit_msg":"商品破损"}""")
        val activity = open("O1000")

        waitFor { activity.shown(R.id.titleTextView) == "退款成功" }
        // The order id the helper was given is sent as order_id.
        assertEquals("O1000", backend.sent("api/ralvevio/refundinfo")["order_id"])
        assertEquals(listOf("退款详情", "¥19.9", "商品破损", "张三", "退款时间"),
            listOf(R.id.centerText, R.id.priceTextView, R.id.reasonTextView, R.id.accountTextView, R.id.refundTimeTitleView).map { activity.shown(it) })
        assertEquals(View.VISIBLE to View.VISIBLE, activity.v<View>(R.id.accountRootLayout).visibility to activity.v<View>(R.id.refundTimeLayout).visibility)
    }

    @Test
    fun aRejectedRefundShowsItsHandlingTimeAndAServerErrorIsToasted() {
        // The reject answer has no refund_username; the account row is expected to hide.
        backend.ok("api/ralvevio/refundinfo", """{"refund_status":"reject","refund_price":"19.9","refund_time":"1714528800",
            "refund_audit_time":"1714615200","refund_audit_msg":"已超过退款期限"}""")
        val rejected = open("O1000")
        waitFor { rejected.shown(R.id.titleTextView) == "退款失败" }
        assertEquals("处理时间" to View.GONE, rejected.shown(R.id.refundTimeTitleView) to rejected.v<View>(R.id.accountRootLayout).visibility)

        // A second stub for the same path takes over for the next opening.
        backend.answer("api/ralvevio/refundinfo", """{"errcode":400,"errmsg":"订单没有退款","data":{}}""")
        val failed = open("O9")
        waitFor { ShadowToast.getTextOfLatestToast() == "订单没有退款" }
        // This is a new screen whose load failed, so nothing has filled its title.
        assertEquals("", failed.shown(R.id.titleTextView))
    }
}
