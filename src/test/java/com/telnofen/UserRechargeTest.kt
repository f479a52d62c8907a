/*
 * Exercises the recharge screen and its records screen with a scripted backend. The screen asks
 * for items for the selected balance type and lists them under the account's mobile. Pressing
 * confirm orders the item whose row was tapped. A helper builds the screen from the intent its
 * companion fires, and another waits for list rows to appear.
 */
package com.telnofen

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.telnofen.activity.UserRechargeActivity
import com.telnofen.activity.UserRechargeRecordActivity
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

@RunWith(RobolectricTestRunner::class)
class UserRechargeTest {
    @get:Rule
    val backend = Backend()

    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The companion only records the intent on the caller; building from nextStartedActivity
     * creates the screen with that intent.
     */
    private fun recharge(): Activity {
        UserRechargeActivity.startActivity(caller)
        return Robolectric.buildActivity(UserRechargeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Waits for at least one laid-out child, then returns the children attached at that moment,
     * not every adapter item.
     */
    private fun rows(list: RecyclerView): List<View> {
        waitFor { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun rechargeOrdersTheChosenItemAndTheRecordsShowTheServersLogs() {
        backend.ok("api/recharge/items", """{"mobile":"13800000000","list":[{"id":"1","type_text":"充值","rec_price":"100","pay_price":"100"},
            {"id":"2","type_text":"充值","rec_price":"210","pay_price":"200"}]}""")
        backend.answer("api/recharge/createorder", """{"errcode":200,"errmsg":"充值成功","data":{"pay_type":"none"}}""")
        backend.ok("api/recharge/logs", """[{"title":"余额充值","rec_type":"money","rec_price":"100","createtime":"2024-05-01 10:00","pay_title":"微信支付"}]""")
        val activity = recharge()
        val items = rows(activity.findViewById(R.id.recyclerView))
        assertEquals("13800000000", activity.findViewById<TextView>(R.id.accountTextView).text.toString())
        // The shown price comes from pay_price, not rec_price: the second item shows 200, not 210.
        assertEquals("售价200元", items[1].findViewById<TextView>(R.id.payMoneyView).text.toString())

        // Tapping a row selects it; confirm then sends that row's id, "2", as item_id.
        items[1].performClick()
        activity.findViewById<View>(R.id.confirmTextView).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "充值成功" }
        assertEquals("2", backend.sent("api/recharge/createorder")["item_id"])

        activity.findViewById<View>(R.id.rechargeRecordLayout).performClick()
        val records = Robolectric.buildActivity(UserRechargeRecordActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val row = rows(records.findViewById(R.id.recyclerView))[0]
        assertEquals("充值记录", records.findViewById<TextView>(R.id.centerText).text.toString())
        // rec_price 100 is shown with a plus sign, as "+100", next to the pay_title.
        assertEquals(listOf("余额充值", "+100", "微信支付"), listOf(R.id.titleTextView, R.id.priceTextView, R.id.payTypeView).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun eachTabAsksForItsBalanceTypeAndAnEmptyListCannotBeOrdered() {
        backend.ok("api/recharge/items", """{"mobile":"13800000000","list":[]}""")
        val activity = recharge()
        waitFor { backend.paths().isNotEmpty() }
        // The first tab asks for type "score". Selecting the second tab asks again with "money",
        // and sent returns the latest request.
        assertEquals("score", backend.sent("api/recharge/items")["type"])
        activity.findViewById<QMUITabSegment>(R.id.tabLayout).selectTab(1)
        waitFor { backend.sent("api/recharge/items")["type"] == "money" }
        // Idles so the empty reply is applied before confirm is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.confirmTextView).performClick()
        // With no item selected, confirm toasts and sends nothing, so only the two item requests
        // were made.
        assertEquals("请选择充值", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("/api/recharge/items", "/api/recharge/items"), backend.paths())
    }
}
