/*
 * Exercises the travel confirm-order and order-detail screens against Backend stubs. product()
 * stubs item info with two SKUs, and order() stubs an order detail with a status and display
 * flags. Each test replaces the create, pay or refund answers before acting. confirmScreen and
 * detailScreen start a screen through its startActivity helper from a bare caller, then wait until
 * the loaded title or order number is shown, so assertions run only after the first request is
 * answered. The tests then check the fields the server logged, the toasts, view visibility and the
 * next started activity.
 */
package com.travel

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.travel.activity.AvailableStoresActivity
import com.travel.activity.TravelConfirmOrderActivity
import com.travel.activity.TravelOrderDetailActivity
import com.webview.view.X5WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/** Confirming and paying a travel order, and an order's detail with its code and stores. */
@RunWith(RobolectricTestRunner::class)
class TravelOrderTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = travelUser(app)

    /**
     * S1 costs 59 (old 80) and S2 costs 30 (old 40); only orderShowIdCard varies, and the other
     * display flags are off.
     */
    private fun product(showIdCard: String = "0") = backend.ok("api/travel/item/info", """{"item_id":"I1","title":"古镇一日游",
        "shareText":"含门票","sku_list":[{"sku_id":"S1","subTitle":"成人票","price":"59","old_price":"80","coupon_price":"5","stock":"10"},
        {"sku_id":"S2","subTitle":"儿童票","price":"30","old_price":"40","coupon_price":"2","stock":"8"}],"show_user_balance":"",
        "bookingShowAddress":"0","orderShowIdCard":"$showIdCard","orderShowDate":"0"}""")

    /**
     * position picks the SKU by index: 0 is S1, 1 is S2, and −1 picks none.
     */
    private fun confirmScreen(position: Int): TravelConfirmOrderActivity {
        TravelConfirmOrderActivity.startActivity(caller, itemId = "I1", position = position)
        val activity = Robolectric.buildActivity(TravelConfirmOrderActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Waiting for the title means the item info answer has been applied before the test acts.
        waitFor { activity.text(R.id.commodityTitleView) == "古镇一日游" }
        return activity
    }


    @Test
    fun confirmedOrderIsCreatedWithTheChosenSkuAndPayTypeAndOpensItsDetail() {
        product()
        // pay_type "none" means no outside payment step; errmsg is the toast expected after
        // success.
        backend.answer("api/travel/order/create", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"T1001"}}""")
        val activity = confirmScreen(position = 1)

        // Position 1 selects S2, whose old price of 40 is shown as "¥40".
        assertEquals("I1" to "¥40", backend.sent("api/travel/item/info")["item_id"] to activity.text(R.id.commodityOldPrice))
        activity.click(R.id.addRootLayout)
        // One press of add makes the number 2, so the total is 30 × 2, formatted as a Double:
        // "60.0".
        assertEquals("60.0", activity.text(R.id.allMoneyView))
        activity.view<EditText>(R.id.userNameView).setText("张三")
        activity.view<EditText>(R.id.phoneNumberView).setText("13800000000")
        // The agreement box must be checked, or pay is refused with a toast.
        activity.click(R.id.checkBoxLayout)
        activity.click(R.id.payTextView)
        dialogClick(R.id.confirmTextView)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        val sent = backend.sent("api/travel/order/create")
        // sku_id follows the chosen position, number follows the add press, and the name and phone
        // come from the two inputs.
        assertEquals(listOf("I1", "S2", "2", "张三", "13800000000", "balance"),
            listOf("item_id", "sku_id", "number", "cname", "cphone", "pay_type").map { sent[it] })
        val next = shadowOf(activity).nextStartedActivity
        // The detail screen receives the order_id from the create answer under the extra
        // "orderId".
        assertEquals(TravelOrderDetailActivity::class.java.name to "T1001", next.component!!.className to next.getStringExtra("orderId"))
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun confirmRefusesWithoutAgreementOrAnAskedForFieldAndBelowOne() {
        // "1" makes the ID number a required field on this screen.
        product(showIdCard = "1")
        val activity = confirmScreen(position = 0)

        // At a number of 1, reduce is refused with a toast and the number stays 1.
        activity.click(R.id.reduceRootLayout)
        assertEquals("数量不能再减了！" to "1", ShadowToast.getTextOfLatestToast() to activity.text(R.id.numberTextView))
        activity.view<EditText>(R.id.userNameView).setText("张三")
        activity.view<EditText>(R.id.phoneNumberView).setText("13800000000")
        // The agreement is checked before the required fields: first the agreement toast, then,
        // once it is ticked, the ID number toast.
        activity.click(R.id.payTextView)
        assertEquals("请先阅读并同意《退款协议》《平台用户服务协议》", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.checkBoxLayout)
        activity.click(R.id.payTextView)
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast())
        // Neither refusal sends the create request.
        assertFalse(backend.paths().contains("/api/travel/order/create"))
    }

    @Test
    fun bookingBeforeTheProductsSkusLoadedShowsNoSkuPrice() {
        product()
        val activity = confirmScreen(position = -1)
        // With no SKU chosen, the old price falls back to "¥0.00", with two decimals, unlike the
        // "¥40" shown for a chosen SKU.
        assertEquals("¥0.00", activity.text(R.id.commodityOldPrice))
    }

    @Test
    fun refusedOrderShowsTheServersMessageAndStays() {
        product()
        // errcode 400 with empty data: the errmsg should be toasted, and the screen neither moves
        // on nor finishes.
        backend.answer("api/travel/order/create", """{"errcode":400,"errmsg":"库存不足","data":""}""")
        val activity = confirmScreen(position = 0)
        activity.view<EditText>(R.id.userNameView).setText("张三")
        activity.view<EditText>(R.id.phoneNumberView).setText("13800000000")
        activity.click(R.id.checkBoxLayout)
        activity.click(R.id.payTextView)
        dialogClick(R.id.confirmTextView)

        waitFor { ShadowToast.getTextOfLatestToast() == "库存不足" }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    /**
     * The QR URL points at the test server so the web view's load can be checked; shop_num 2
     * drives the stores label.
     */
    private fun order(status: String, showDate: String = "0", showAddress: String = "0") = backend.ok("api/travel/order/info", """{"order_id":"T1001","order_status":"$status",
        "status_lab":"待使用","title":"古镇一日游","balance":"59","old_price":"80","coupon_price":"5","validEndDate":"2030-12-31",
        "show_refund":"1","cname":"张三","cphone":"13800000000","orderShowIdCard":"0","orderShowDate":"$showDate","bookingShowAddress":"$showAddress",
        "use_time":"2030-01-01","address":"古镇北街8号",
        "code_list":[{"code":"8888 6666","qrCodeUrl":"${backend.server.url()}qr/8888","is_booking":"0"}],
        "shop_info":{"phone":"02000000000","address":"古镇东门","shop_num":"2","shop_list":[
        {"name":"东门店","address":"古镇东门","distance":"1.2km","phone":"02000000001"},
        {"name":"西门店","address":"古镇西门","distance":"2.5km","phone":"02000000002"}]}}""")

    private fun detailScreen(): TravelOrderDetailActivity {
        TravelOrderDetailActivity.startActivity(caller, orderId = "T1001")
        val activity = Robolectric.buildActivity(TravelOrderDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Waiting for the order number means the order info answer has been bound.
        waitFor { activity.text(R.id.orderNumberView) == "T1001" }
        return activity
    }

    @Test
    fun usableOrderShowsItsCodeAndTheStoresWhereItCanBeUsed() {
        order("use")
        val activity = detailScreen()

        assertEquals("T1001", backend.sent("api/travel/order/info")["order_id"])
        // The stores label is built from shop_num: 2 gives "2家门店适用 >".
        assertEquals(listOf("待使用", "8888 6666", "2家门店适用 >", "张三"),
            listOf(R.id.centerText, R.id.codeTextView, R.id.availableStoresView, R.id.userNameView).map { activity.text(it) })
        // For a usable order, the code block shows and the pay block is hidden.
        assertEquals(View.VISIBLE to View.GONE, activity.view<View>(R.id.codeInfoLayout).visibility to activity.view<View>(R.id.payRootLayout).visibility)
        // X5WebView wraps a platform WebView; its shadow records the last URL loaded, which must
        // be the order's qrCodeUrl.
        assertEquals("${backend.server.url()}qr/8888", shadowOf(activity.view<X5WebView>(R.id.codeWebView).view as WebView).lastLoadedUrl)

        activity.click(R.id.availableStoresView)
        // The stores screen is built from the intent the detail started and lists both shops in
        // their given order.
        val stores = Robolectric.buildActivity(AvailableStoresActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("可用门店", stores.text(R.id.centerText))
        assertEquals(listOf("东门店", "西门店"), stores.texts(R.id.recyclerView, R.id.titleTextView, 2))
    }

    @Test
    fun useTimeAndAddressFollowTheirOwnFlags() {
        // With only bookingShowAddress set, the address row shows and the use-time row is hidden.
        order("use", showAddress = "1")
        val address = detailScreen()
        assertEquals("古镇北街8号", address.text(R.id.userAddressView))
        assertEquals(View.GONE to View.VISIBLE, address.view<View>(R.id.useTimeLayout).visibility to (address.view<View>(R.id.userAddressView).parent as View).visibility)

        // The stub is replaced before a second screen is opened, which now has only orderShowDate
        // set, reversing both visibilities.
        order("use", showDate = "1")
        val useTime = detailScreen()
        assertEquals(View.VISIBLE to View.GONE, useTime.view<View>(R.id.useTimeLayout).visibility to (useTime.view<View>(R.id.userAddressView).parent as View).visibility)
    }

    @Test
    fun waitingOrderIsPaidAndAUsableOneRefundedFromTheDetail() {
        order("wait")
        backend.answer("api/travel/order/pay", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"T1001"}}""")
        val waiting = detailScreen()
        // A waiting order shows the pay block and hides the action buttons.
        assertEquals(View.VISIBLE to View.GONE, waiting.view<View>(R.id.payRootLayout).visibility to waiting.view<View>(R.id.btnRootLayout).visibility)
        waiting.click(R.id.payTextView)
        dialogClick(R.id.confirmTextView)
        waitFor { waiting.isFinishing }
        // Only order_id and pay_type are compared, so other fields in the pay request do not
        // affect the check.
        assertEquals(mapOf("order_id" to "T1001", "pay_type" to "balance"), backend.sent("api/travel/order/pay").filterKeys { it in setOf("order_id", "pay_type") })

        order("use")
        backend.answer("api/travel/order/refund", """{"errcode":200,"errmsg":"已申请退款","data":""}""")
        val usable = detailScreen()
        // A usable order is refunded from the detail; after the dialog confirms, the screen
        // finishes and the errmsg is toasted.
        usable.click(R.id.refundDetailsView)
        dialogClick(R.id.confirmTextView)
        waitFor { usable.isFinishing }
        assertEquals("T1001" to "已申请退款", backend.sent("api/travel/order/refund")["order_id"] to ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailErrorIsShown() {
        backend.answer("api/travel/order/info", """{"errcode":404,"errmsg":"订单不存在","data":""}""")
        TravelOrderDetailActivity.startActivity(caller, orderId = "T404")
        // Not built through detailScreen, because the order number never appears when the info
        // request fails.
        Robolectric.buildActivity(TravelOrderDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "订单不存在" }
    }
}
