/*
 * Follows a shop commodity from its detail page through the cart, the order confirmation and
 * payment, to the order list. It also covers the cart dialog and the favourite toggle. The
 * commodity helper queues the detail answer, whose cart already holds two of I2 at 3, plus an
 * empty answer for cart updates, then opens the page and waits for its title. Later steps replay
 * the intents each screen records into the next activity, queue the answers it will call, and
 * check the shown totals and the cart_data and pay_type fields sent.
 */
package com.draderia

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.draderia.activity.NearShopCommodityDetailActivity
import com.draderia.activity.NearShopConfirmOrderActivity
import com.draderia.activity.NearShopFriendPayActivity
import com.draderia.activity.NearShopOrderActivity
import com.travel.click
import com.travel.dialogClick
import com.travel.text
import com.travel.texts
import com.travel.travelUser
import com.travel.view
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
import testing.waitFor

/** A shop's commodities into the cart, the order confirmed and paid, and the orders. */
@RunWith(RobolectricTestRunner::class)
class NearShopCartTest {
    /**
     * Application used to build intents and for the travelUser call before every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Before
    fun setUp() = travelUser(app)

    /**
     * Queues the answers before building the detail page for I1, so they are in place when the
     * page loads.
     */
    private fun commodity(): NearShopCommodityDetailActivity {
        // The existing cart line, I2 at 3 with num 2, is what the starting total and the first
        // cart_data reflect.
        backend.ok("api/aroundshop/itemdesv2", """{"item_id":"I1","shop_id":"S1","title":"牛肉面","price":"18","ded_price":"2",
            "ded_title":"积分","sales":"99","body":"<p>手工拉面</p>","is_collect":"0","open_friend_pay":"1",
            "cart":[{"item_id":"I2","title":"卤蛋","price":"3","ded_price":"0","num":"2"}]}""")
        backend.ok("api/aroundshop/upshopcart", "{}")
        val intent = Intent(app, NearShopCommodityDetailActivity::class.java).putExtra("item_id", "I1")
        val activity = Robolectric.buildActivity(NearShopCommodityDetailActivity::class.java, intent).setup().get()
        // Waiting for the title ensures the detail answer has been applied before any total is
        // read.
        waitFor { activity.text(R.id.commodityTitleText) == "牛肉面" }
        return activity
    }

    @Test
    fun commoditiesAddedToTheCartAreConfirmedPaidAndShownAmongTheOrders() {
        val detail = commodity()
        // The starting total comes from the cart alone: 3 times 2 gives ¥6.00.
        assertEquals("I1" to "¥6.00", backend.sent("api/aroundshop/itemdesv2")["item_id"] to detail.text(R.id.allMoneyText))

        // Two adds put I1 at 2, so the cart holds 4 pieces and totals 6 + 18 × 2 = 42. The
        // deduction is ded_price 2 × 2 = 4.0.
        detail.click(R.id.addImage)
        detail.click(R.id.addImage)
        assertEquals(listOf("2", "4", "¥42.00", "积分可抵扣4.0元"),
            listOf(R.id.commodityNumberText, R.id.shopNumberText, R.id.allMoneyText, R.id.discountPriceText).map { detail.text(it) })
        // Cart lines are sent as item_id^num joined by |, with the existing line first: I2^2|I1^2.
        waitFor { backend.sent("api/aroundshop/upshopcart")["cart_data"] == "I2^2|I1^2" }
        assertEquals("S1", backend.sent("api/aroundshop/upshopcart")["shop_id"])
        detail.click(R.id.confirmBtn)

        val opened = shadowOf(detail).nextStartedActivity
        // The confirm screen receives the same cart string and the open_friend_pay flag.
        assertEquals("I2^2|I1^2" to "1", opened.getStringExtra("goodsData") to opened.getStringExtra("openFriendPay"))
        backend.ok("api/aroundshop/confirmorder", """{"shop_name":"老王面馆","all_price":"42","ded_title":"积分","ded_price":"4",
            "items":[{"item_id":"I2","title":"卤蛋","price":"3","num":"2"},{"item_id":"I1","title":"牛肉面","price":"18","num":"2"}]}""")
        // createorder answers with pay_type none, and the screen is expected to finish and open
        // the order list.
        backend.answer("api/aroundshop/createorder", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"O1"}}""")
        val confirm = Robolectric.buildActivity(NearShopConfirmOrderActivity::class.java, opened).setup().get()
        waitFor { confirm.text(R.id.allMoneyView) == "¥42" }
        assertEquals(listOf("卤蛋", "牛肉面"), confirm.texts(R.id.recyclerView, R.id.titleTextView, 2))
        confirm.click(R.id.payTextView)
        // Paying asks for confirmation in a dialog, and confirming there places the order with
        // pay_type balance.
        dialogClick(R.id.confirmTextView)
        waitFor { confirm.isFinishing }
        assertEquals(mapOf("cart_data" to "I2^2|I1^2", "pay_type" to "balance"),
            backend.sent("api/aroundshop/createorder").filterKeys { it in setOf("cart_data", "pay_type") })

        backend.ok("api/aroundshop/orderlist", """[{"order_id":"O1","shop_name":"老王面馆","title":"牛肉面等2件","all_price":"42","status_text":"已支付"}]""")
        // Finishing the confirm page starts the order list, which is replayed here.
        val orders = Robolectric.buildActivity(NearShopOrderActivity::class.java, shadowOf(confirm).nextStartedActivity).setup().get()
        // Each row title joins shop_name and status_text with two spaces.
        assertEquals(listOf("老王面馆  已支付"), orders.texts(R.id.recyclerView, R.id.titleTextView, 1))
        // Orders are requested with status all.
        assertEquals("all", backend.sent("api/aroundshop/orderlist")["status"])
    }

    @Test
    fun theCartDialogChangesNumbersNeverBelowZeroAndClearsTheCart() {
        val detail = commodity()
        detail.click(R.id.showCarLayout)
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // The dialog's rows are bound asynchronously.
        waitFor { rows.childCount == 2 }
        // The second row is at zero, so reducing it is refused with a toast.
        rows.getChildAt(1).findViewById<View>(R.id.reduceImage).performClick()
        assertEquals("数量不能为0！", ShadowToast.getTextOfLatestToast())
        // Reducing the first row takes I2 from 2 to 1, so one piece is selected and I2^1 is sent.
        rows.getChildAt(0).findViewById<View>(R.id.reduceImage).performClick()
        assertEquals("已选择：1件", dialog.findViewById<android.widget.TextView>(R.id.numberText).text.toString())
        waitFor { backend.sent("api/aroundshop/upshopcart")["cart_data"] == "I2^1" }

        // Clearing sends an empty cart_data.
        dialog.findViewById<View>(R.id.clearCarLayout).performClick()
        waitFor { backend.sent("api/aroundshop/upshopcart")["cart_data"] == "" }
        // Confirming an empty cart must only toast and start nothing.
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun aFriendIsAskedToPayTheConfirmedOrderAndARefusedOrderStays() {
        // Built by hand with the extras a detail page would pass: one I1, with friend pay allowed.
        val intent = NearShopConfirmOrderActivity::class.java.let { Intent(app, it) }
            .putExtra("showBack", "show").putExtra("goodsData", "I1^1").putExtra("openFriendPay", "1")
        backend.ok("api/aroundshop/confirmorder", """{"shop_name":"老王面馆","all_price":"18","items":[]}""")
        // The first order attempt fails, so its message is toasted and the screen stays open.
        backend.answer("api/aroundshop/createorder", """{"errcode":400,"errmsg":"商品已下架","data":""}""")
        val confirm = Robolectric.buildActivity(NearShopConfirmOrderActivity::class.java, intent).setup().get()
        waitFor { confirm.text(R.id.allMoneyView) == "¥18" }
        confirm.click(R.id.friendPayTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "商品已下架" }
        assertFalse(confirm.isFinishing)

        // The retry returns pay_type friendpay and order O2, which finishes this screen and opens
        // NearShopFriendPayActivity for O2.
        backend.ok("api/aroundshop/createorder", """{"pay_type":"friendpay","order_id":"O2"}""")
        confirm.click(R.id.friendPayTextView)
        waitFor { confirm.isFinishing }
        assertEquals("friendpay", backend.sent("api/aroundshop/createorder")["pay_type"])
        val next = shadowOf(confirm).nextStartedActivity
        assertEquals(NearShopFriendPayActivity::class.java.name to "O2", next.component!!.className to next.getStringExtra("orderId"))
        // The friend-pay button stays visible for an order opened with openFriendPay 1.
        assertEquals(View.VISIBLE, confirm.view<View>(R.id.friendPayTextView).visibility)
    }

    @Test
    fun aFavouriteAnswerWithoutDataLeavesTheShopNotFavourited() {
        val detail = commodity()
        // A collect answer whose data is an empty JSON string.
        backend.ok("api/aroundshop/shopcollect", "\"\"")
        detail.click(R.id.collectionLayout)
        // Waits until the collect request is recorded and the latest dialog is no longer showing.
        waitFor { backend.paths().contains("/api/aroundshop/shopcollect") && !ShadowDialog.getLatestDialog().isShowing }
        // The collect icon must still show the resource for a shop that is not favourited.
        assertEquals(R.mipmap.near_shop_merchant_details_collection_image, shadowOf(detail.view<android.widget.ImageView>(R.id.collectionImage).drawable).createdFromResId)
    }
}
