/*
 * Covers the agent screens: login, the management menu, recharge, the recommendation code,
 * withdrawal checks, commission details, and the upgrade screen reached from a Douyin goods page.
 * Each test opens its first screen with open. It follows the flow by passing the next started
 * intent to build and reading the new screen's title from centerText. The Backend rule supplies
 * replies where a flow calls the server; several screens show values with no stubbed reply at all.
 */
package com.welterex

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.build
import com.dalrano.open
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.welterex.activity.AgentCommissionDetailsActivity
import com.welterex.activity.AgentLoginActivity
import com.welterex.activity.AgentManagementActivity
import com.welterex.activity.AgentRechargeActivity
import com.welterex.activity.AgentRecommendActivity
import com.welterex.activity.AgentWithdrawalsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class AgentTest {
    @get:Rule
    val backend = Backend()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Returns null when the screen started nothing, which is how a refused login is recognised.
     */
    private fun Activity.opened() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun agentLogsInAndLandsOnManagement() {
        backend.ok("api/agent/login", "{}")
        // The login reply carries empty data; an ok reply is enough to move on.
        val login = open { AgentLoginActivity.startActivity(it) }

        login.findViewById<EditText>(R.id.inputAccountView).setText("agent01")
        login.findViewById<EditText>(R.id.inputPwdView).setText("123456")
        login.click(R.id.confirmTextView)
        // The login call completes asynchronously, so the test waits until a screen has been
        // started. Peeking leaves the intent in place for build below.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }

        assertEquals("agent01" to "123456", backend.sent("api/agent/login").let { it["account"] to it["password"] })
        val management = build(shadowOf(login).nextStartedActivity)
        assertEquals("代理人管理" to "1198.00", management.text(R.id.centerText) to management.text(R.id.balanceTextView))
    }

    @Test
    fun loginRefusesEmptyFieldsAndShowsTheServersError() {
        backend.answer("api/agent/login", """{"errcode":400,"errmsg":"账号或密码错误","data":{}}""")
        val login = open { AgentLoginActivity.startActivity(it) }

        // Both fields are checked before any request: an empty account is refused first, then an
        // empty password.
        login.click(R.id.confirmTextView)
        assertEquals("请输入代理人账号", ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.inputAccountView).setText("agent01")
        login.click(R.id.confirmTextView)
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        // Neither refusal sent a request.
        assertEquals(emptyList<String>(), backend.paths())

        login.findViewById<EditText>(R.id.inputPwdView).setText("bad")
        login.click(R.id.confirmTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        // A login refused by the server starts no screen.
        assertNull(login.opened())
    }

    @Test
    fun managementOpensEachAgentScreenWithItsTitle() {
        val management = open { AgentManagementActivity.startActivity(it) }
        // Each entry is clicked in turn, and the screen it started is built at once to read its
        // title. The titles therefore line up with the ids in order.
        val screens = listOf(R.id.withdrawalTextView, R.id.agentRecommendLayout, R.id.agentRechargeLayout, R.id.recommendDetailsLayout,
            R.id.commissionDetailsLayout, R.id.withdrawalsRecordLayout, R.id.rechargeRecordLayout).map { id ->
            management.click(id)
            build(shadowOf(management).nextStartedActivity).text(R.id.centerText)
        }
        assertEquals(listOf("提现", "推荐代理人", "充值", "推荐明细", "佣金明细", "提现记录", "记录"), screens)
    }

    @Test
    fun onlineRechargeRefusesAnEmptyAmountAndOfflineRechargeCallsTheAgent() {
        val recharge = open { AgentRechargeActivity.startActivity(it) }
        // An empty amount is refused on the device with a toast.
        recharge.click(R.id.confirmTextView)
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast())

        // The right-hand title button leads to offline recharge.
        recharge.click(R.id.rightLayout)
        val offline = build(shadowOf(recharge).nextStartedActivity)
        assertEquals("线下充值" to "13800000000", offline.text(R.id.centerText) to offline.text(R.id.phoneNumberView))
        offline.click(R.id.callPhoneView)
        // The call button opens the dialer rather than placing a call, and ACTION_DIAL needs no
        // call permission.
        assertEquals(Intent.ACTION_DIAL, shadowOf(offline).nextStartedActivity.action)
    }

    @Test
    fun recommendShowsTheQrCodeOfTheAgentsNumber() {
        val recommend = open { AgentRecommendActivity.startActivity(it) }
        // The code image is read back from its bitmap pixels and decoded with ZXing. The check
        // therefore holds for what is drawn, not only for the number shown as text.
        val bitmap = (recommend.findViewById<ImageView>(R.id.codeImageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val code = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("13000000000" to "13000000000", code.text to recommend.text(R.id.phoneNumberView))
    }

    @Test
    fun douYinGoodsOpenTheUpgradeScreenWithItsBackButton() {
        // The goods reply's agent_info carries the prompt text the page shows above the upgrade
        // button.
        backend.ok("api/douyin/goods_detail", """{"item_pic":"","product_title":"抽纸","end_price":"9.90","sales":"1",
            "agent_info":{"is_show":"1","msg":"升级代理赚更多"}}""")
        val goods = open { DouYinCommodityDetailActivity.startActivity(it, itemId = "g1") }
        // Waiting for the message text ensures the reply has been applied before the button is
        // pressed.
        waitFor { goods.text(R.id.agentMsgView).isNotEmpty() }

        goods.click(R.id.openAgentView)
        val upgrade = build(shadowOf(goods).nextStartedActivity)
        upgrade.click(R.id.backLayout)
        // The upgrade screen's back button finishes it.
        assertEquals(true, upgrade.isFinishing)
    }

    @Test
    fun withdrawalRefusesAmountsAboveTheBalanceOrBelowMinusOne() {
        val withdrawals = open { AgentWithdrawalsActivity.startActivity(it) }
        val input = withdrawals.findViewById<EditText>(R.id.inputMoneyView)

        // The amount is checked as the text changes, with no button press. A rejected amount shows
        // a toast and clears the field.
        input.setText("50")
        assertEquals("您的可提现金额不足" to "", ShadowToast.getTextOfLatestToast() to input.text.toString())
        // A negative amount such as -2 is refused and cleared the same way.
        input.setText("-2")
        assertEquals("请输入正确提现金额" to "", ShadowToast.getTextOfLatestToast() to input.text.toString())

        withdrawals.click(R.id.accountDetailsView)
        val details = build(shadowOf(withdrawals).nextStartedActivity)
        assertEquals("账户明细", details.text(R.id.centerText))
    }

    @Test
    fun commissionDetailsListRowsWhenPulledAndOpenTheirOrders() {
        val details = open { AgentCommissionDetailsActivity.startActivity(it) }
        // autoRefresh starts the pull-to-refresh load without a gesture.
        details.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

        val list = details.findViewById<RecyclerView>(R.id.recyclerView)
        // The wait needs both four adapter items and a laid-out child, because the first row's
        // views are read right after.
        waitFor { list.adapter!!.itemCount == 4 && list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals("商家账号：kjsdh-243", row.findViewById<TextView>(R.id.merchantAccountNumber).text.toString())
        // Tapping a row's commission block opens its commission order detail.
        row.findViewById<View>(R.id.agentCommissionLayout).performClick()
        assertEquals("佣金订单明细", build(shadowOf(details).nextStartedActivity).text(R.id.centerText))
    }
}
