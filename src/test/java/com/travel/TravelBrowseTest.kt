/*
 * Drives the travel screens under Robolectric against a stubbed backend. Each test stubs the
 * endpoints a screen calls, opens the screen through its own startActivity helper from a bare
 * caller activity, and then builds the real activity from the intent that call recorded.
 * Assertions check both what the screens show, through the row and text helpers in TravelScreens,
 * and the form fields the screens sent. This way each test checks a request and how its answer is
 * rendered together. A travel user is configured before every test.
 */
package com.travel

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.main.utils.RequestCodeHelper
import com.travel.activity.TravelActivity
import com.travel.activity.TravelCommodityDetailActivity
import com.travel.activity.TravelCommodityListActivity
import com.travel.activity.TravelConfirmOrderActivity
import com.travel.activity.TravelLocationActivity
import com.travel.activity.TravelOrderActivity
import com.travel.activity.TravelOrderDetailActivity
import org.junit.Assert.assertEquals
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

/** Browsing travel products by class and city, a product's SKUs, and the order list. */
@RunWith(RobolectricTestRunner::class)
class TravelBrowseTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Bare activity whose recorded starts the tests replay to build the screens under test.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = travelUser(app)

    /**
     * Builds and fully sets up an activity of type T from the intent that from last started.
     * nextStartedActivity consumes that intent, so this must follow the start or click that
     * produced it, and each started screen can be built only once.
     */
    private inline fun <reified T : Activity> next(from: Activity) =
        Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * Stubs the item list with one product per title, each with id "id-<title>" and the same
     * prices. For example, products("A") answers [{"item_id":"id-A","title":"A",...}].
     */
    private fun products(vararg titles: String) = backend.ok("api/travel/item/list",
        titles.joinToString(",", "[", "]") { """{"item_id":"id-$it","title":"$it","price":"59","old_price":"80","coupon_price":"5"}""" })

    @Test
    fun homeShowsTheClassesAndNearbyProductsAndAClassOpensItsList() {
        // The home answer carries two classes and one today item. The product rows come from a
        // separate item list request.
        backend.ok("api/travel/home", """{"class_list":[{"cid":"7","name":"周边游"},{"cid":"8","name":"门票"}],
            "today_list":[{"item_id":"N1","title":"新开民宿","price":"99"}]}""")
        products("古镇一日游")
        TravelActivity.startActivity(caller)
        val home = next<TravelActivity>(caller)

        assertEquals(listOf("周边游", "门票"), home.texts(R.id.btnRecyclerView, R.id.titleTextView, 2))
        assertEquals(listOf("新开民宿"), home.texts(R.id.todayRecyclerView, R.id.commodityTitleView, 1))
        assertEquals(listOf("古镇一日游"), home.texts(R.id.commodityRecyclerView, R.id.commodityTitleView, 1))
        // The home's product list is the nearby list, first page.
        assertEquals("nearby" to "1", backend.sent("api/travel/item/list").let { it["type"] to it["page"] })

        // Tapping the second class, cid 8, opens the class list screen.
        home.view<RecyclerView>(R.id.btnRecyclerView).rows(2)[1].performClick()
        // Re-stubbed before the list screen is built, so that screen's own item list request is
        // answered with this new title rather than the home's.
        products("西湖门票")
        val list = next<TravelCommodityListActivity>(home)
        assertEquals(listOf("西湖门票"), list.texts(R.id.commodityRecyclerView, R.id.commodityTitleView, 1))
        // The class list request keeps the nearby type and adds the tapped class id.
        assertEquals("8" to "nearby", backend.sent("api/travel/item/list").let { it["cid"] to it["type"] })
    }

    @Test
    fun aChosenCityReloadsTheHomeForIt() {
        backend.ok("api/travel/home", """{"class_list":[],"today_list":[]}""")
        backend.ok("api/travel/city/list", """[{"id":"330100","city":"杭州"},{"id":"320500","city":"苏州"}]""")
        products("拙政园")
        TravelActivity.startActivity(caller)
        val home = next<TravelActivity>(caller)
        // Lets the initial product load finish before the city is changed.
        home.texts(R.id.commodityRecyclerView, R.id.commodityTitleView, 1)

        home.click(R.id.addressTextView)
        // The address opens the city picker for a result, using the helper's location request
        // code.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(TravelLocationActivity::class.java.name to RequestCodeHelper.TravelLocationCode,
            request.intent.component!!.className to request.requestCode)
        // The picker is built from the exact requested intent so its result can be routed back to
        // the home.
        val cities = Robolectric.buildActivity(TravelLocationActivity::class.java, request.intent).setup().get()
        assertEquals(listOf("杭州", "苏州"), cities.texts(R.id.recyclerView, R.id.titleTextView, 2))
        cities.view<RecyclerView>(R.id.recyclerView).rows(2)[1].performClick()

        // The picker and the home are built separately, so the picker's result code and intent are
        // handed to the home by hand.
        shadowOf(home).receiveResult(request.intent, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        // Choosing the second city, id 320500, makes the home resend both its home request and its
        // product request with that location_id, and show the city's name.
        waitFor { backend.sent("api/travel/home")["location_id"] == "320500" }
        assertEquals("苏州", home.text(R.id.addressTextView))
        waitFor { backend.sent("api/travel/item/list")["location_id"] == "320500" }
        assertEquals(listOf("拙政园"), home.texts(R.id.commodityRecyclerView, R.id.commodityTitleView, 1))
    }

    @Test
    fun searchNeedsAKeywordAndSendsIt() {
        products("灵隐寺门票")
        TravelCommodityListActivity.startActivity(caller)
        val list = next<TravelCommodityListActivity>(caller)
        // Waits for the initial load so the keyword request checked later is a new one.
        list.texts(R.id.commodityRecyclerView, R.id.commodityTitleView, 1)

        // With the input empty, search is refused with a toast.
        list.click(R.id.searchTextView)
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        list.view<EditText>(R.id.searchInputView).setText("灵隐")
        list.click(R.id.searchTextView)
        // With text entered, the list is requested again with that text as the keyword.
        waitFor { backend.sent("api/travel/item/list")["keyword"] == "灵隐" }
        assertEquals(listOf("灵隐寺门票"), list.texts(R.id.commodityRecyclerView, R.id.commodityTitleView, 1))
    }

    @Test
    fun productShowsItsSkusAndBuysTheChosenOne() {
        backend.ok("api/travel/item/info", """{"item_id":"I1","title":"古镇一日游","attention":"凭券码入园","body":"<p>行程</p>",
            "sku_list":[{"sku_id":"S1","subTitle":"成人票","price":"59","old_price":"80","coupon_price":"5","stock":"10"},
            {"sku_id":"S2","subTitle":"儿童票","price":"30","old_price":"40","coupon_price":"2","stock":"8"}]}""")
        TravelCommodityDetailActivity.startActivity(caller, itemId = "I1")
        val detail = next<TravelCommodityDetailActivity>(caller)
        // The detail loads asynchronously, and waiting on the title ensures the item info answer
        // has been bound.
        waitFor { detail.text(R.id.commodityTitleView) == "古镇一日游" }

        assertEquals("I1", backend.sent("api/travel/item/info")["item_id"])
        assertEquals(listOf("成人票", "儿童票"), detail.texts(R.id.labelRecyclerView, R.id.nameTextView, 2))
        // The first SKU starts selected, showing its price and its stock behind a fixed label.
        assertEquals("59" to "库存 10", detail.text(R.id.commodityPriceView) to detail.text(R.id.stockTextView))
        // Picking the second SKU switches the price and stock to its values, 30 and 8.
        detail.view<RecyclerView>(R.id.labelRecyclerView).rows(2)[1].performClick()
        assertEquals("30" to "库存 8", detail.text(R.id.commodityPriceView) to detail.text(R.id.stockTextView))

        detail.click(R.id.buyTextView)
        val buy = shadowOf(detail).nextStartedActivity
        assertEquals(TravelConfirmOrderActivity::class.java.name, buy.component!!.className)
        // Buying passes the item id and the chosen SKU's index in sku_list, here 1, not its
        // sku_id.
        assertEquals("I1" to 1, buy.getStringExtra("itemId") to buy.getIntExtra("position", -1))
    }

    @Test
    fun ordersAreListedAndAWaitingOneIsPaidOrCancelled() {
        backend.ok("api/travel/order/list", """[{"order_id":"T1","order_status":"wait","status_lab":"待支付","title":"古镇一日游","balance":"59"},
            {"order_id":"T2","order_status":"use","status_lab":"待使用","title":"西湖门票","balance":"30"}]""")
        // The pay endpoint is stubbed with a full response holding errcode, message and data, with
        // pay type none.
        backend.answer("api/travel/order/pay", """{"errcode":200,"errmsg":"支付成功","data":{"pay_type":"none","order_id":"T1"}}""")
        backend.ok("api/travel/order/close", "\"\"")
        TravelOrderActivity.startActivity(caller)
        val orders = next<TravelOrderActivity>(caller)
        // Rows of the order list inside the screen's first fragment. They are looked up afresh on
        // each call because a reload rebinds them.
        val rows = { (orders.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)).rows(2) }
        // a paid or cancelled order reloads the list: a new list request, then its rows
        val lists = { backend.paths().count { it == "/api/travel/order/list" } }
        // Runs an action, waits until more list requests have been sent than before it, then
        // returns the rows once two are shown again.
        val reloadedAfter = { action: () -> Unit -> val before = lists(); action(); waitFor { lists() > before }; rows() }

        assertEquals(listOf("古镇一日游", "西湖门票"), rows().map { it.findViewById<TextView>(R.id.commodityTitleView).text.toString() })
        // Checks that some list request carried type all, whichever request came last.
        assertEquals(true, backend.server.requests().any { it.path == "/api/travel/order/list" && it.fields["type"] == "all" })
        reloadedAfter {
            // Paying the waiting first order goes through a confirm dialog. The pay request then
            // uses the balance pay type that travelUser configured.
            rows()[0].findViewById<View>(R.id.confirmTextView).performClick()
            dialogClick(R.id.confirmTextView)
        }
        assertEquals(mapOf("order_id" to "T1", "pay_type" to "balance"), backend.sent("api/travel/order/pay").filterKeys { it in setOf("order_id", "pay_type") })
        // After paying, a screen is started for order T1.
        assertEquals("T1", shadowOf(orders).nextStartedActivity.getStringExtra("orderId"))

        // The stubbed list still answers T1 first, so row 0 is T1 again. Cancelling it sends its
        // id to the close endpoint and also reloads the list.
        reloadedAfter { rows()[0].findViewById<View>(R.id.cancelTextView).performClick() }
        assertEquals("T1", backend.sent("api/travel/order/close")["order_id"])
        // The second row, a usable order, opens its detail screen with its id.
        rows()[1].performClick()
        assertEquals(TravelOrderDetailActivity::class.java.name to "T2", shadowOf(orders).nextStartedActivity.let { it.component!!.className to it.getStringExtra("orderId") })
    }
}
