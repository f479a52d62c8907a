/*
 * Checks the life-recharge order list and its detail screen. A scripted api/elife/log answer of
 * two orders fills the list. A row click starts the detail screen, which the test builds from the
 * intent the list started. One finished electricity order and one failed water order cover both
 * layouts of the detail.
 */
package com.beltara

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltara.activity.LifeRechargeOrderActivity
import com.beltara.activity.LifeRechargeOrderDetailActivity
import com.cyvenia.oem.R
import com.landalix.opened
import com.landalix.rows
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class LifeRechargeOrderTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * EL1 has status "2" and an updatetime. EL2 has status "3", a status_msg and no updatetime;
     * the failure test relies on these to show a reason and hide the finish time.
     */
    private val orders = """[
        {"order_id":"EL1","type":"electric","balance":"100","ded_balance":"2.00","real_balance":"98.00","rechargeAccount":"0012345678",
         "status":"2","rechargeState":"充值成功","createtime":"2024-01-01 10:00","updatetime":"2024-01-01 10:05","pay_type":"wechat"},
        {"order_id":"EL2","type":"water","balance":"50","ded_balance":"0.50","real_balance":"49.50","rechargeAccount":"WS889900",
         "status":"3","rechargeState":"充值失败","status_msg":"户号不存在","createtime":"2024-01-02 09:00","pay_type":"alipay"}]"""

    /** The detail of the order in row [index] of the order list. */
    private fun detail(index: Int): LifeRechargeOrderDetailActivity {
        backend.ok("api/elife/log", orders)
        val list = start(LifeRechargeOrderActivity::class.java, opened { LifeRechargeOrderActivity.startActivity(it) })
        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { recyclerView.rows().size == 2 }
        // The list's first load asks for page "1".
        assertEquals("1", backend.sent("api/elife/log")["page"])
        recyclerView.rows()[index].performClick()
        // nextStartedActivity is the intent the row click started, carrying the chosen order into
        // the detail screen.
        return start(LifeRechargeOrderDetailActivity::class.java, shadowOf(list).nextStartedActivity)
    }

    @Test
    fun anOrderOfTheRecordsShowsItsDetail() {
        val detail = detail(0)

        // The title uses balance (100), while the paid amount uses real_balance (98.00, i.e. 100
        // minus ded_balance 2.00). pay_type "wechat" is shown by its label.
        assertEquals(listOf("订单详情", "电费充值：¥100", "订单号：EL1", "完成时间：2024-01-01 10:05", "支付方式：微信支付", "实际支付：¥98.00"),
            listOf(R.id.centerText, R.id.titleTextView, R.id.orderNumberText, R.id.finishTimeView, R.id.payTypeText, R.id.payMoneyText).map { detail.text(it) })
        // A finished order shows no failure reason.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.statusMsgText).visibility)
    }

    @Test
    fun aFailedOrderShowsItsReasonAndItsNumbersAreCopied() {
        val detail = detail(1)

        assertEquals("失败原因：户号不存在", detail.text(R.id.statusMsgText))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.finishTimeLayout).visibility)
        // The copy button copies rechargeAccount, the account number, not the order id.
        detail.click(R.id.copyCardNumber)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("WS889900", clip.getItemAt(0).text.toString())
    }

    @Test
    fun theServersRefusalOfTheRecordsIsShown() {
        // Errcode 401 with list-shaped data: the list screen toasts errmsg.
        backend.answer("api/elife/log", """{"errcode":401,"errmsg":"请先登录","data":[]}""")
        start(LifeRechargeOrderActivity::class.java, opened { LifeRechargeOrderActivity.startActivity(it) })
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }
}
