/*
 * Drives the phone top-up screen, whose fast and slow pages are fragments, and the top-up records
 * screen, with the phonepay endpoints stubbed. topUp stubs qshome with two fast prices and one
 * slow price before it opens the screen. A page is read only after its static mFragment is a
 * resumed fragment of this activity. Tests check the id, mobile, type and money each confirm
 * sends, and the local refusal of an empty number. They also check that the fast confirm stays
 * disabled until its order is answered, and that a waiting record is paid through a confirm
 * dialog.
 */
package com.sybevik

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.sybevik.activity.SybeVikActivity
import com.sybevik.activity.SybeVikRecordActivity
import com.sybevik.fragment.FastRechargeFragment
import com.sybevik.fragment.SlowRechargeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class SybeVikTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * A fast row shows its old_price with "元", so row 1 reads "100元". phonepay_only_self "0" comes
     * back in the fast order as self_only.
     */
    private val home = """{"phonepay_only_self":"0",
        "qc_list":[{"id":"11","old_price":"50","price":"49.5"},{"id":"12","old_price":"100","price":"98"}],
        "sc_list":[{"id":"21","old_price":"100","price":"95"}]}"""

    /**
     * Waits until the page's list has bound at least one row, since the home answer arrives
     * asynchronously.
     */
    private fun rows(page: View): RecyclerView {
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        return list
    }

    // the page fragments are reached through their static mFragment, set once their view is made;
    // until this screen's own page is made it may still be an earlier test's
    private fun shown(activity: SybeVikActivity, fragment: () -> Fragment) =
        runCatching { fragment().isResumed && fragment().activity === activity }.getOrDefault(false)

    private fun topUp(): SybeVikActivity {
        // The stub is set before the screen is built, because the screen's first load asks for it.
        backend.ok("api/phonepay/qshome", home)
        // the button opens the screen by its class alone
        return Robolectric.buildActivity(SybeVikActivity::class.java, Intent(app, SybeVikActivity::class.java)).setup().get()
    }

    @Test
    fun fastTopUpSendsTheTypedNumberAndTheChosenPrice() {
        backend.answer("api/phonepay/qspayrefuel", """{"errcode":200,"errmsg":"下单成功","data":{"pay_type":"none"}}""")
        val activity = topUp()
        waitFor { shown(activity) { FastRechargeFragment.mFragment } }
        val page = FastRechargeFragment.mFragment.requireView()
        val list = rows(page)
        assertEquals("话费充值", activity.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals("100元", list.getChildAt(1).findViewById<TextView>(R.id.nowPriceText).text.toString())

        page.findViewById<EditText>(R.id.inputPhoneNumber).setText("13900000000")
        // Row 1 of the fast list is price id 12.
        list.getChildAt(1).performClick()
        page.findViewById<View>(R.id.confirmTextView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "下单成功" }

        val sent = backend.sent("api/phonepay/qspayrefuel")
        // The chosen id 12, the home's self-only flag and the typed number are sent.
        assertEquals(listOf("12", "0", "13900000000"), listOf(sent["id"], sent["self_only"], sent["mobile"]))
    }

    @Test
    fun fastTopUpRefusesAnEmptyNumberAndIsDisabledUntilItsOrderIsAnswered() {
        backend.answer("api/phonepay/qspayrefuel", """{"errcode":400,"errmsg":"该号码暂不支持充值","data":null}""")
        val activity = topUp()
        waitFor { shown(activity) { FastRechargeFragment.mFragment } }
        val page = FastRechargeFragment.mFragment.requireView()
        rows(page)
        val confirm = page.findViewById<View>(R.id.confirmTextView)

        confirm.performClick()
        // An empty number is refused on the screen; no order is sent.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.sent("api/phonepay/qspayrefuel").isEmpty())

        page.findViewById<EditText>(R.id.inputPhoneNumber).setText("13900000000")
        confirm.performClick()
        // Right after a confirm that was sent, the button stays disabled until the answer comes,
        // even an error.
        assertFalse(confirm.isEnabled)
        waitFor { ShadowToast.getTextOfLatestToast() == "该号码暂不支持充值" }
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun slowTopUpRefusesAnEmptyNumberAndMayBeSentAgainAfterAServerError() {
        backend.answer("api/phonepay/qspay", """{"errcode":400,"errmsg":"该号码暂不支持充值","data":null}""")
        val activity = topUp()
        waitFor { shown(activity) { FastRechargeFragment.mFragment } }
        // The slow tab swaps in the slow page, whose own mFragment must then be awaited.
        activity.findViewById<View>(R.id.slowTextView).performClick()
        waitFor { shown(activity) { SlowRechargeFragment.mFragment } }
        val page = SlowRechargeFragment.mFragment.requireView()
        rows(page)
        val confirm = page.findViewById<View>(R.id.confirmTextView)

        confirm.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())

        page.findViewById<EditText>(R.id.inputPhoneNumber).setText("13900000000")
        confirm.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "该号码暂不支持充值" }
        val sent = backend.sent("api/phonepay/qspay")
        // The slow order sends type "2" and its money is the row's price 95, not its old_price
        // 100.
        assertEquals(listOf("21", "2", "13900000000", "95"), listOf(sent["id"], sent["type"], sent["mobile"], sent["money"]))
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun recordsListTheOrdersAndAWaitingOneCanBePaid() {
        // Q1 is waiting for payment and Q2 has succeeded; only the first is clicked.
        backend.ok("api/phonepay/qsorderlist", """[{"order_number":"Q1","title":"话费50元","price":"49.5","status":"wait","status_text":"待支付"},
            {"order_number":"Q2","title":"话费100元","price":"98","status":"success","status_text":"充值成功"}]""")
        backend.answer("api/phonepay/orderpay", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none"}}""")
        val activity = Robolectric.buildActivity(SybeVikRecordActivity::class.java, Intent(app, SybeVikRecordActivity::class.java)).setup().get()
        // The records list lives inside the screen's frameLayout, so rows() searches from there.
        val list = rows(activity.findViewById(R.id.frameLayout))
        assertEquals(listOf("待支付", "充值成功"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.orderStatusText).text.toString() })

        // Clicking a waiting record opens a confirm dialog, and its confirmBtn sends orderpay for
        // that record's order_number.
        list.getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" }
        assertEquals("Q1", backend.sent("api/phonepay/orderpay")["order_number"])
    }
}
