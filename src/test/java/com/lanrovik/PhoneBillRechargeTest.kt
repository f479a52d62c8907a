/*
 * Checks the new phone bill recharge screen. The tests cover choosing an amount and paying through
 * the pay dialog, the checks for a number and the agreement, filling the number from the account
 * picker, the server refusing the home and order requests, and the selection reset when carrier
 * tabs switch. The home stub gives one group whose amounts differ by carrier. Each test waits for
 * the pay money before it clicks.
 */
package com.lanrovik

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.lanrovik.activity.MyAccountListActivity
import com.lanrovik.activity.NewPhoneBillRechargeActivity
import com.lanrovik.bean.MyAccountListBean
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

    /**
     * Amount 1 (50 at 49.50) is offered on yd and lt. Amount 2 (100 at 98.50) is offered on yd
     * only.
     */
    private val home = """{"kx":[{"text":"138****0001 充值成功"}],"show_up_level":false,"content":"","content_webview":"",
        "items":[{"title":"普通面额","summary":"24小时内到账","mark":"","mobile_type":["yd","lt"],"items":[
        {"id":"1","old_price":"50","price":"49.50","money":"49.50","pay_score":"0","pay_exchange_balance":"0","mobile_type":["yd","lt"]},
        {"id":"2","old_price":"100","price":"98.50","money":"98.50","pay_score":"0","pay_exchange_balance":"0","mobile_type":["yd"]}]}]}"""

    /**
     * Started with the showBack and title extras, then driven to resumed, which fires the home
     * request.
     */
    private fun start() = Robolectric.buildActivity(NewPhoneBillRechargeActivity::class.java,
        Intent(app, NewPhoneBillRechargeActivity::class.java).putExtra("showBack", "show").putExtra("title", "话费充值")).setup().get()

    /**
     * Idles first so that new adapter rows are laid out before they are read.
     */
    private fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun aChosenAmountBecomesAnOrderPaidThroughThePayDialog() {
        payByBalance()
        backend.ok("api/phonepay2/index/index", home)
        backend.answer("api/phonepay2/order/createorder", """{"errcode":200,"errmsg":"充值成功","data":{"pay_type":"none","order_id":"P1"}}""")
        val activity = start()
        val payMoney = activity.findViewById<TextView>(R.id.payMoneyView)
        // The first amount is preselected, so its price shows first.
        waitFor { payMoney.text.toString() == "¥49.50" }

        val group = rows(activity.findViewById(R.id.recyclerView)).single()
        // Row 1 is amount id "2", which changes the pay money to its price.
        rows(group.findViewById(R.id.listRecyclerView))[1].performClick()
        assertEquals("¥98.50", payMoney.text.toString())
        activity.findViewById<EditText>(R.id.inputPhoneNumber).setText("13800000001")
        activity.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        activity.findViewById<View>(R.id.confirmTextView).performClick()

        // The confirm dialog repeats the typed number as the recharge account.
        assertEquals("充值账号：13800000001", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.rechargeAccountView).text.toString())
        confirmRechargeAndPay()

        waitFor { activity.isFinishing }
        val sent = backend.sent("api/phonepay2/order/createorder")
        // item_id is "2". mobile_type is yd because no carrier tab was changed.
        assertEquals(listOf("13800000001", "2", "balance", "yd"), listOf(sent["mobile"], sent["item_id"], sent["pay_type"], sent["mobile_type"]))
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rechargeIsRefusedWithoutANumberOrTheAgreement() {
        backend.ok("api/phonepay2/index/index", home)
        val activity = start()
        waitFor { activity.findViewById<TextView>(R.id.payMoneyView).text.isNotEmpty() }
        val confirm = activity.findViewById<View>(R.id.confirmTextView)

        // The checks run in order, the number before the agreement, and each click toasts the
        // first failure.
        confirm.performClick()
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.inputPhoneNumber).setText("13800000001")
        confirm.performClick()
        assertEquals("您需要阅读并同意充值须知。", ShadowToast.getTextOfLatestToast())
        // Clicking the layout ticks the agreement box.
        activity.findViewById<View>(R.id.checkBoxLayout).performClick()
        confirm.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The toast is reset so that the next assertion proves a new toast was shown.
        ShadowToast.reset()
        // The dialog's confirm repeats the agreement check, toasting again while the dialog stays
        // open and showing.
        dialog.findViewById<View>(R.id.confirmTextView).performClick()

        assertEquals("您需要阅读并同意充值须知。", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog === ShadowDialog.getLatestDialog() && dialog.isShowing)
        // Only the home request was made, so no order was sent.
        assertEquals(listOf("/api/phonepay2/index/index"), backend.paths())
    }

    @Test
    fun anAccountPickedFromMyAccountsFillsTheNumberAndShowsItsCarriersAmounts() {
        backend.ok("api/phonepay2/index/index", home)
        val activity = start()
        waitFor { activity.findViewById<TextView>(R.id.payMoneyView).text.isNotEmpty() }
        activity.findViewById<View>(R.id.myAccountView).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The picker is MyAccountListActivity, started with request code 1002.
        assertEquals(MyAccountListActivity::class.java.name to 1002, pick.intent.component?.className to pick.requestCode)

        // The result carries a bean with a phone and mobile_type lt.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("myAccountListBean", MyAccountListBean().apply { phone = "13100000009"; mobile_type = "lt" }))

        assertEquals("13100000009", activity.findViewById<EditText>(R.id.inputPhoneNumber).text.toString())
        val group = rows(activity.findViewById(R.id.recyclerView)).single()
        // On lt only the 50 amount remains, since the 100 amount is for yd only.
        assertEquals(listOf("50元"), rows(group.findViewById(R.id.listRecyclerView))
            .map { it.findViewById<TextView>(R.id.rechargeMoneyView).text.toString() })
    }

    @Test
    fun theServersRefusalsAreShown() {
        payByBalance()
        // The home request is refused, and its errmsg shows as a toast.
        backend.answer("api/phonepay2/index/index", """{"errcode":400,"errmsg":"暂停充值","data":{}}""")
        val activity = start()
        waitFor { ShadowToast.getTextOfLatestToast() == "暂停充值" }

        // Even after the home refusal, confirming still posts createorder, whose refusal is
        // toasted while the screen stays.
        backend.answer("api/phonepay2/order/createorder", """{"errcode":400,"errmsg":"余额不足","data":{}}""")
        activity.findViewById<EditText>(R.id.inputPhoneNumber).setText("13800000001")
        activity.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        activity.findViewById<View>(R.id.confirmTextView).performClick()
        confirmRechargeAndPay()

        waitFor { ShadowToast.getTextOfLatestToast() == "余额不足" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aCarrierShownAgainHasOnlyTheAmountItsPriceIsFor() {
        backend.ok("api/phonepay2/index/index", home)
        val activity = start()
        val payMoney = activity.findViewById<TextView>(R.id.payMoneyView)
        waitFor { payMoney.text.toString() == "¥49.50" }
        // Reads the amount rows inside the single group row.
        fun amounts() = rows(rows(activity.findViewById(R.id.recyclerView)).single().findViewById(R.id.listRecyclerView))

        // Picks the second amount, then switches to the second tab and back.
        amounts()[1].performClick()
        activity.findViewById<View>(R.id.titleLayoutTwo).performClick()
        activity.findViewById<View>(R.id.titleLayoutOne).performClick()

        // The pay money falls back to the first amount's price.
        assertEquals("¥49.50", payMoney.text.toString())
        // Only the first amount keeps the #FF3B30 selected color.
        assertEquals(listOf(true, false), amounts().map { it.findViewById<TextView>(R.id.rechargeMoneyView).currentTextColor == Color.parseColor("#FF3B30") })
    }
}
