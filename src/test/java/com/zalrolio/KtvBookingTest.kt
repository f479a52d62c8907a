/*
 * Books a KTV room through the merchant and confirm-order screens, and checks an order's detail
 * with its code and refund. travelUser runs on the application before each test. shop stubs the
 * merchant's info and side lists, rooms stubs the room list, and merchantScreen opens the merchant
 * page and waits until rooms are requested. Dialog buttons are pressed through dialogClick.
 * Screens reached by a click are built from the started intents.
 */
package com.zalrolio

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.travel.click
import com.travel.dialogClick
import com.travel.rows
import com.travel.text
import com.travel.travelUser
import com.travel.view
import com.zalrolio.activity.KtvConfirmOrderActivity
import com.zalrolio.activity.KtvMerchantDetailsActivity
import com.zalrolio.activity.KtvOrderDetailActivity
import com.zalrolio.viewmodel.KtvViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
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
import testing.await
import testing.waitFor

/** Booking a KTV room (day, room class, time, set meal, pay) and an order's detail with its code. */
@RunWith(RobolectricTestRunner::class)
class KtvBookingTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = travelUser(app)

    /**
     * The shop reply lists two room classes. Comments, coupons and dynamics come back empty, so
     * the page has only shop data to show.
     */
    private fun shop() {
        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"星光KTV","address":"人民路1号","is_collect":"0",
            "ktv_class":[{"id":"C1","title":"小包"},{"id":"C2","title":"大包"}]}""")
        listOf("api/aroundshop/comment", "api/aroundshopcoupon/shopcoupon").forEach { backend.ok(it, "[]") }
        backend.ok("api/aroundshopdynamic/index", """{"data":[]}""")
    }

    /**
     * By default there is one room with two set meals. Its price 88 and de_value 8 drive the
     * totals checked on the confirm page. Tests pass other JSON for an empty list or duplicated
     * rows.
     */
    private fun rooms(items: String = """[{"id":"R1","title":"欢唱3小时","category_name":"小包","price":"88","old_price":"120",
        "starttime":"20:00","endtime":"23:00","endtime_type":"0","hours":"3","tips":"含酒水","de_type":"1","de_value":"8",
        "shop":{"name":"星光KTV","ico":""},"setmeals":[{"id":"M1","title":"套餐A","price":"88","old_price":"100","content":"果盘"},
        {"id":"M2","title":"套餐B","price":"128","old_price":"150","content":"啤酒"}]}]""") = backend.ok("api/ktv/item/list", items)

    private fun merchantScreen(): KtvMerchantDetailsActivity {
        KtvMerchantDetailsActivity.startActivity(caller, shopId = "S1")
        val activity = Robolectric.buildActivity(KtvMerchantDetailsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Waiting on the room request means the page has loaded far enough for room rows to be
        // read.
        waitFor { backend.paths().contains("/api/ktv/item/list") }
        return activity
    }

    @Test
    fun aRoomIsChosenByDayClassAndTimeThenBookedWithASetMealAndPaid() {
        shop()
        rooms()
        val merchant = merchantScreen()

        assertEquals("星光KTV" to "S1", merchant.text(R.id.shopNameView) to backend.sent("api/aroundshop/shop")["shop_id"])
        // Rooms are requested for the shop and its first class, C1, before any class is tapped.
        assertEquals(listOf("S1", "C1"), listOf("shop_id", "category_id").map { backend.sent("api/ktv/item/list")[it] })
        val room = merchant.view<RecyclerView>(R.id.commodityRecyclerView).rows(1)[0]
        room.findViewById<View>(R.id.reserveTextView).performClick()
        // The reserve button opens a time dialog. Confirming it with the preset times starts the
        // confirm page.
        dialogClick(R.id.confirmTextView)

        val confirm = Robolectric.buildActivity(KtvConfirmOrderActivity::class.java, shadowOf(merchant).nextStartedActivity).setup().get()
        waitFor { confirm.text(R.id.roomTextView) == "小包" }
        // The first set meal is chosen at first: 88 less de_value 8 gives ¥80.0.
        assertEquals("¥80.0", confirm.text(R.id.allMoneyView))
        confirm.view<RecyclerView>(R.id.recyclerView).rows(2)[1].performClick()
        // Picking the second set meal at 128 gives 128 − 8 = ¥120.0.
        assertEquals("¥120.0", confirm.text(R.id.allMoneyView))

        backend.ok("api/ktv/order/create", """{"order_id":"K1001","pay_type":""}""")
        // Create answers with an empty pay_type and pay answers with none, so payment finishes
        // without a payment app.
        backend.answer("api/ktv/order/pay", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"K1001"}}""")
        confirm.click(R.id.payTextView)
        // The pay dialog must be showing and the order created before the dialog's confirm button
        // is pressed.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.confirmTextView)?.isShown == true && backend.paths().contains("/api/ktv/order/create") }
        dialogClick(R.id.confirmTextView)
        waitFor { confirm.isFinishing }

        val created = backend.sent("api/ktv/order/create")
        // takeLast(8) keeps only the time of day, since the date part depends on the day the test
        // runs.
        assertEquals(listOf("R1", "M2", "20:00:00", "20:00:00"), listOf(created["item_id"], created["setmeal_id"],
            created["start_time"]!!.takeLast(8), created["end_time"]!!.takeLast(8)))
        // The pay request carries the new order id and names the balance method.
        assertEquals("K1001" to "balance", backend.sent("api/ktv/order/pay")["order_id"] to backend.sent("api/ktv/order/pay")["pay_type"])
        val detail = shadowOf(confirm).nextStartedActivity
        assertEquals(KtvOrderDetailActivity::class.java.name to "K1001", detail.component!!.className to detail.getStringExtra("orderId"))
    }

    @Test
    fun aDayWithoutRoomsShowsTheEmptyPageAndAServerErrorIsShown() {
        shop()
        rooms("[]")
        val merchant = merchantScreen()
        // An empty list hides the room list and shows the empty page.
        waitFor { merchant.view<LinearLayout>(R.id.emptyRootLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, merchant.view<View>(R.id.commodityRecyclerView).visibility)

        // A failure is stubbed for the next room request. Tapping the second day in the seven-day
        // strip sends that request, and its errmsg is toasted.
        backend.answer("api/ktv/item/list", """{"errcode":500,"errmsg":"门店已打烊","data":""}""")
        merchant.view<RecyclerView>(R.id.timeRecyclerView).rows(7)[1].performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "门店已打烊" }
    }

    @Test
    fun aNewStartClearsTheChosenEndAndARoomGoneFromTheListOpensAnEmptyOrder() {
        shop()
        // Two identical rooms without set meals are listed so that the second row can be booked.
        val room = """{"id":"R1","title":"欢唱3小时","category_name":"小包","price":"88","starttime":"20:00","endtime":"23:00",
            "endtime_type":"0","hours":"3","tips":"","shop":{"name":"星光KTV","ico":""},"setmeals":[]}"""
        rooms("[$room,$room]")
        val merchant = merchantScreen()
        merchant.view<RecyclerView>(R.id.commodityRecyclerView).rows(2)[1].findViewById<View>(R.id.reserveTextView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The end time is chosen first and a start afterwards, so the new start has a chosen end
        // to clear.
        dialogClick(R.id.endTimeLayout)
        dialog.findViewById<RecyclerView>(R.id.endRecyclerView).rows(7)[3].performClick()
        dialogClick(R.id.startTimeLayout)
        // The second start slot is 20:30, half an hour after the room's 20:00 start.
        dialog.findViewById<RecyclerView>(R.id.startRecyclerView).rows(7)[1].performClick()
        dialogClick(R.id.confirmTextView)
        val order = shadowOf(merchant).nextStartedActivity
        // The end extra is empty because choosing the start cleared it.
        assertEquals("20:30:00" to "", order.getStringExtra("startTime")!!.takeLast(8) to order.getStringExtra("endTime"))

        // The list is stubbed again with a single room, so the second row the order was made from
        // is no longer there.
        rooms("[$room]")
        val confirm = Robolectric.buildActivity(KtvConfirmOrderActivity::class.java, order).setup().get()
        // Waits for the view model's room list result before the page is read.
        ViewModelProvider(confirm)[KtvViewModel::class.java].requestCommodityListResult().await()
        // With no matching room, the room text stays empty.
        assertEquals("", confirm.text(R.id.roomTextView))
    }

    @Test
    fun aUsableOrderShowsItsCodeAndCanBeRefunded() {
        // The order's status is pay, so the page shows its code block and hides the pay button.
        backend.ok("api/ktv/order/info", """{"order_id":"K1001","code":"6688 1234","status":"pay","status_text":"待使用","all_price":"80",
            "de_value":"8","time":"2030-01-01 20:00-23:00","mobile":"13800000000","createtime":"2029-12-31 10:00","end_time":"2030-01-01",
            "aroundshop":{"name":"星光KTV","address":"人民路1号","tel":"02000000000","ico":""},"timeitem":{"old_price":"120","content":"",
            "category":{"title":"小包"}},"setmeal":{"content":"果盘"},"payorder":{"pay_type_text":"余额支付"}}""")
        backend.answer("api/ktv/order/refund", """{"errcode":200,"errmsg":"已申请退款","data":""}""")
        KtvOrderDetailActivity.startActivity(caller, orderId = "K1001")
        val detail = Robolectric.buildActivity(KtvOrderDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { detail.text(R.id.codeTextView) == "6688 1234" }

        assertEquals(listOf("待使用", "包房:小包", "套餐:果盘", "预订人手机号：13800000000"),
            listOf(R.id.centerTextView, R.id.roomTextView, R.id.setMealView, R.id.reservePhoneNumber).map { detail.text(it) })
        assertEquals(View.VISIBLE to View.GONE, detail.view<View>(R.id.codeInfoLayout).visibility to detail.view<View>(R.id.payTextView).visibility)
        // The refund goes through a confirm dialog. The page then toasts the reply's message and
        // finishes.
        detail.click(R.id.refundDetailsView)
        dialogClick(R.id.confirmTextView)
        waitFor { detail.isFinishing }
        assertEquals("K1001" to "已申请退款", backend.sent("api/ktv/order/refund")["order_id"] to ShadowToast.getTextOfLatestToast())
        // Refunding a paid order never calls the pay endpoint.
        assertFalse(backend.paths().contains("/api/ktv/order/pay"))
    }
}
