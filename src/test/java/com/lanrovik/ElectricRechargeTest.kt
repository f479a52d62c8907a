/*
 * Checks the electricity recharge screen. An account is picked from the account list, and its
 * fields are posted with the chosen amount when the order is confirmed and paid. A second test
 * switches grid tabs and checks that the selection falls back to the first amount. The home stub
 * is applied before anything else, and the tests wait for the pay money to show its price.
 */
package com.lanrovik

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.lanrovik.activity.ElectricAccountListActivity
import com.lanrovik.activity.ElectricRechargeActivity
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
class ElectricRechargeTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * One group with one amount: recharge 100 at price 99.00, offered on both gjdw and nfdw.
     */
    private val home = """{"kx":[],"show_up_level":false,"content":"","content_webview":"","items":[{"title":"电费面额",
        "summary":"24小时内到账","ele_type":["gjdw","nfdw"],"items":[
        {"id":"1","rec_price":"100","price":"99.00","discount_price":"1","discount_type":"balance","ele_type":["gjdw","nfdw"]}]}]}"""
    /**
     * An nfdw account with check_type idcard. Each of its fields must reappear in the createorder
     * request.
     */
    private val account = """{"id":"7","nickname":"家","account":"0101234567","ele_type":"nfdw","res_type":"sp",
        "check_type":"idcard","province_id":"44","city_id":"4401","province":{"id":"44","name":"广东省"},
        "city":{"id":"4401","name":"广州市"},"tips":"南方电网 广州市","idcard":"123456"}"""

    @Test
    fun anAccountPickedFromTheListIsRechargedAndPaid() {
        payByBalance()
        backend.ok("api/shjf2/index/index", home)
        backend.ok("api/shjf2/account/index", """{"list":[$account]}""")
        // pay_type "none" in the answer means no outside payment step, and the test expects the
        // screen to finish.
        backend.answer("api/shjf2/index/createorder", """{"errcode":200,"errmsg":"缴费成功","data":{"pay_type":"none","order_id":"E1"}}""")
        val recharge = Robolectric.buildActivity(ElectricRechargeActivity::class.java,
            Intent(app, ElectricRechargeActivity::class.java).putExtra("showBack", "show")).setup().get()
        // The first amount is preselected, so its price shows once the home answer is applied.
        waitFor { recharge.findViewById<TextView>(R.id.payMoneyView).text.toString() == "¥99.00" }

        recharge.findViewById<View>(R.id.myAccountView).performClick()
        val pick = shadowOf(recharge).nextStartedActivityForResult
        val accounts = Robolectric.buildActivity(ElectricAccountListActivity::class.java, pick.intent).setup().get()
        val list = accounts.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows: the account and the add row.
        waitFor { shadowOf(Looper.getMainLooper()).idle(); list.childCount == 2 }
        assertEquals("家 | 0101234567", list.getChildAt(0).findViewById<TextView>(R.id.titleTextView).text.toString())
        list.getChildAt(0).performClick()
        // Clicking the account opens a confirm dialog, and confirming it sets the picker's result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
        shadowOf(recharge).receiveResult(pick.intent, shadowOf(accounts).resultCode, shadowOf(accounts).resultIntent)

        // The address shows the picked account's province and city names.
        assertEquals("广东省广州市", recharge.findViewById<TextView>(R.id.choiceAddressView).text.toString())
        // The agreement box is ticked directly, because the confirm step requires it.
        recharge.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        recharge.findViewById<View>(R.id.confirmTextView).performClick()
        confirmRechargeAndPay()

        waitFor { recharge.isFinishing }
        val sent = backend.sent("api/shjf2/index/createorder")
        // balance carries rec_price 100, not the price 99.00. The other fields come from the
        // picked account, and pay_type is balance.
        assertEquals(listOf("0101234567", "100", "nfdw", "sp", "idcard", "44", "4401", "123456", "balance"),
            listOf("home_num", "balance", "ele_type", "res_type", "check_type", "province_id", "city_id", "idcard", "pay_type").map { sent[it] })
        assertEquals("缴费成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGridShownAgainHasOnlyTheAmountItsPriceIsFor() {
        // The replace call adds a second amount, at 198.00 and for gjdw only, after the first
        // amount.
        backend.ok("api/shjf2/index/index", home.replace("}]}]}", """},
            {"id":"2","rec_price":"200","price":"198.00","discount_price":"2","discount_type":"balance","ele_type":["gjdw"]}]}]}"""))
        val recharge = Robolectric.buildActivity(ElectricRechargeActivity::class.java).setup().get()
        val payMoney = recharge.findViewById<TextView>(R.id.payMoneyView)
        waitFor { payMoney.text.toString() == "¥99.00" }
        // Idles, then reads the amount grid inside the first group row.
        fun amounts(): List<View> {
            shadowOf(Looper.getMainLooper()).idle()
            val grid = recharge.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<RecyclerView>(R.id.listRecyclerView)
            return (0 until grid.childCount).map { grid.getChildAt(it) }
        }

        // Picks the second amount on the first tab, then switches tabs and comes back.
        amounts()[1].performClick()
        recharge.findViewById<View>(R.id.titleLayoutTwo).performClick()
        recharge.findViewById<View>(R.id.titleLayoutOne).performClick()

        // Back on the tab, the pay money is again the first amount's price.
        assertEquals("¥99.00", payMoney.text.toString())
        // Only the first amount keeps the #FF3B30 text color that marks the selection.
        assertEquals(listOf(true, false), amounts().map { it.findViewById<TextView>(R.id.rechargeMoneyView).currentTextColor == Color.parseColor("#FF3B30") })
    }
}
