/*
 * Exercises the phone bill recharge screen and its records screen with Robolectric and replies set
 * on the Backend rule. The recharge screen loads plan groups from qshomev2 into an outer list
 * whose rows each hold an inner list of plans. Picking a plan sets the price, and confirm posts
 * the plan id and the typed number to qspayv3, then toasts the reply's message. The tests also
 * cover the refused empty number, the confirm button while an order is pending, row reuse across
 * groups, the server notice dialog and the first records page.
 */
package com.elvevo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.elvevo.activity.PhoneBillRechargeActivity
import com.elvevo.activity.PhoneBillRechargeRecordActivity
import com.sybevik.activity.SybeVikRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class PhoneBillRechargeTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    private fun recharge(): Activity =
        // the button opens the screen by its class alone
        Robolectric.buildActivity(PhoneBillRechargeActivity::class.java, Intent(app, PhoneBillRechargeActivity::class.java)).setup().get()

    /**
     * Waits only for the first row, then returns the rows laid out at that moment rather than
     * every adapter item.
     */
    private fun rows(list: RecyclerView): List<View> {
        waitFor { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun rechargeSendsTheChosenItemAndTheTypedNumberAndItsRecordsOpen() {
        backend.ok("api/phonepay/qshomev2", """{"phonepay_only_self":"0","list":[{"title":"快充","summary":"10分钟内到账",
            "items":[{"id":"11","old_price":"50","price":"49.5","mobile_type":["yd","lt"]},{"id":"12","old_price":"100","price":"98"}]}]}""")
        backend.answer("api/phonepay/qspayv3", """{"errcode":200,"errmsg":"下单成功","data":{"pay_type":"none"}}""")
        val activity = recharge()
        // Plans live in the inner list of the first group row, so the outer rows must appear
        // before the inner ones can be read.
        val items = rows(rows(activity.findViewById(R.id.recyclerView))[0].findViewById(R.id.listRecyclerView))
        assertEquals("话费充值", activity.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals(listOf("50", "100"), items.map { it.findViewById<TextView>(R.id.oldPriceView).text.toString() })
        // The mobile_type codes are shown as carrier names joined by a slash.
        assertEquals("移动/联通", items[0].findViewById<TextView>(R.id.mobileTypeView).text.toString())

        // Clicking the second plan shows its price 98 and makes its id 12 the one sent with the
        // order.
        items[1].performClick()
        assertEquals("98", activity.findViewById<TextView>(R.id.priceTextView).text.toString())
        activity.findViewById<EditText>(R.id.inputPhoneNumber).setText("13900000000")
        activity.findViewById<View>(R.id.confirmTextView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "下单成功" }
        val sent = backend.sent("api/phonepay/qspayv3")
        assertEquals(listOf("12", "13900000000"), listOf(sent["item_id"], sent["mobile"]))

        activity.findViewById<View>(R.id.orderRootLayout).performClick()
        assertEquals(SybeVikRecordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun anOrderAnsweredWithoutPayDataShowsItsMessage() {
        backend.ok("api/phonepay/qshomev2", """{"list":[{"title":"快充","items":[{"id":"11","old_price":"50","price":"49.5"}]}]}""")
        // A success reply with no data field is still answered by toasting its errmsg.
        backend.answer("api/phonepay/qspayv3", """{"errcode":200,"errmsg":"订单处理中"}""")
        val activity = recharge()
        rows(activity.findViewById(R.id.recyclerView))
        activity.findViewById<EditText>(R.id.inputPhoneNumber).setText("13900000000")
        activity.findViewById<View>(R.id.confirmTextView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "订单处理中" }
    }

    @Test
    fun anEmptyNumberIsRefusedAndConfirmIsDisabledUntilTheOrderIsAnswered() {
        backend.ok("api/phonepay/qshomev2", """{"list":[{"title":"快充","items":[{"id":"11","old_price":"50","price":"49.5"}]}]}""")
        backend.answer("api/phonepay/qspayv3", """{"errcode":400,"errmsg":"该号码暂不支持充值","data":null}""")
        val activity = recharge()
        rows(activity.findViewById(R.id.recyclerView))
        val confirm = activity.findViewById<View>(R.id.confirmTextView)

        confirm.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        // An empty number stops the order before any request reaches qspayv3.
        assertTrue(backend.sent("api/phonepay/qspayv3").isEmpty())

        activity.findViewById<EditText>(R.id.inputPhoneNumber).setText("13900000000")
        confirm.performClick()
        // Confirm is disabled as soon as the order is sent and enabled again when the refusal
        // arrives, so no second order goes out while one is pending.
        assertFalse(confirm.isEnabled)
        waitFor { ShadowToast.getTextOfLatestToast() == "该号码暂不支持充值" }
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun anEmptyPlanGroupShowsNoPlansOfAnotherGroup() {
        // Thirty empty groups make the outer list long enough to scroll, so the 快充 row can be
        // reused for empty groups.
        val empty = (1..30).joinToString("") { """,{"title":"空$it","items":[]}""" }
        backend.ok("api/phonepay/qshomev2", """{"list":[{"title":"快充","items":[{"id":"11","old_price":"50","price":"49.5"},{"id":"12","old_price":"100","price":"98"}]}$empty]}""")
        val list = recharge().findViewById<RecyclerView>(R.id.recyclerView)
        rows(list)
        // Scrolls 40 pixels per step, 1600 in all. After each step it checks that no row titled
        // other than 快充 still shows plans left over from a reused row.
        repeat(40) {
            list.scrollBy(0, 40)
            shadowOf(Looper.getMainLooper()).idle()
            for (row in rows(list).filter { it.findViewById<TextView>(R.id.titleTextView).text.toString() != "快充" })
                assertEquals(0, row.findViewById<RecyclerView>(R.id.listRecyclerView).childCount)
        }
    }

    @Test
    fun theServersNoticeIsShownAndItsErrorToasted() {
        backend.ok("api/phonepay/qshomev2", """{"open_modal":"1","modal_content":"系统维护中","list":[]}""")
        recharge()
        // open_modal 1 makes the screen show modal_content in a dialog.
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals("系统维护中", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentTextView).text.toString())

        // The new answer replaces the earlier reply, so the second screen receives an error and
        // toasts it.
        backend.answer("api/phonepay/qshomev2", """{"errcode":500,"errmsg":"服务繁忙","data":null}""")
        recharge()
        waitFor { ShadowToast.getTextOfLatestToast() == "服务繁忙" }
    }

    @Test
    fun recordsShowThePhoneBillOrders() {
        backend.ok("api/phonepay/orderindex", """{"data":[{"title":"话费100元","price":"98","createtime":"2024-04-20 09:30","status_text":"充值成功"}]}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhoneBillRechargeRecordActivity.startActivity(caller)
        // The records screen is built from the intent that its own startActivity recorded on the
        // caller.
        val activity = Robolectric.buildActivity(PhoneBillRechargeRecordActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        val row = rows(activity.findViewById(R.id.recyclerView))[0]
        assertEquals("话费充值记录", activity.findViewById<TextView>(R.id.centerText).text.toString())
        // The price is shown with a ¥ prefix, and status_text is shown as given.
        assertEquals(listOf("话费100元", "¥98", "充值成功"), listOf(R.id.titleText, R.id.balanceText, R.id.orderStatusText).map { row.findViewById<TextView>(it).text.toString() })
        // The first load asks for page 1.
        assertEquals("1", backend.sent("api/phonepay/orderindex")["page"])
    }
}
