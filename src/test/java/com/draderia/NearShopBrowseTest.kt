/*
 * Walks the near-shop browsing screens in the order a user would, replaying each recorded intent
 * into the next activity. The path runs from the shop list of a class to a shop's detail page with
 * its tabs, then a coupon page with receiving, and the user's own coupons. Answers for every
 * endpoint a screen will call are queued on the Backend rule before that screen is built.
 * Assertions check both what is shown and which fields the requests carried.
 */
package com.draderia

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvenia.oem.R
import com.draderia.activity.NearShopCommodityDetailActivity
import com.draderia.activity.NearShopMerchantCouponDetailsActivity
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.draderia.activity.NearShopMerchantDetailsCouponDetailsActivity
import com.draderia.activity.NearShopMerchantListActivity
import com.draderia.activity.NearShopMyCouponActivity
import com.draderia.fragment.NearShopCommodityListsFragment
import com.draderia.fragment.NearShopMerchantDetailsCouponFragment
import com.draderia.fragment.NearShopMerchantDetailsFragment
import com.draderia.fragment.NearShopMerchantDetailsNewsFragment
import com.travel.click
import com.travel.rows
import com.travel.text
import com.travel.texts
import com.travel.travelUser
import com.travel.view
import com.zalrolio.activity.KtvMerchantDetailsActivity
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

/** Shops of a class, a shop with its commodities, coupons and news, a coupon, and my coupons. */
@RunWith(RobolectricTestRunner::class)
class NearShopBrowseTest {
    /**
     * Application used to build intents and for the travelUser call before every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Before
    fun setUp() = travelUser(app)

    /**
     * Builds and sets up an activity of the given type from an intent holding the given string
     * extras.
     */
    private fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(type, Intent(app, type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    @Test
    fun aShopIsOpenedWithItsCommoditiesCouponsAndNews() {
        // Two shops whose shop_type values, default and ktv, lead to different detail activities.
        backend.ok("api/aroundshop/shoplist", """[{"id":"S1","name":"老王面馆","shop_type":"default","address":"人民路1号"},
            {"id":"S2","name":"星光KTV","shop_type":"ktv"}]""")
        val list = start(NearShopMerchantListActivity::class.java, "title" to "美食", "cid" to "7")
        // The rows show the shops' names in server order.
        assertEquals(listOf("老王面馆", "星光KTV"), list.texts(R.id.recyclerView, R.id.titleTextView, 2))
        // The cid extra is sent as the request's cid, and the title extra becomes the bar's centre
        // text.
        assertEquals("7" to "美食", backend.sent("api/aroundshop/shoplist")["cid"] to list.text(R.id.centerText))
        list.view<RecyclerView>(R.id.recyclerView).rows(2)[1].performClick()
        // A ktv shop opens KtvMerchantDetailsActivity.
        assertEquals(KtvMerchantDetailsActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        list.view<RecyclerView>(R.id.recyclerView).rows(2)[0].performClick()
        val opened = shadowOf(list).nextStartedActivity
        // A default shop opens a screen carrying its id as shop_id, and that intent is replayed
        // below.
        assertEquals("S1", opened.getStringExtra("shop_id"))

        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","address":"人民路1号","item_num":"1","eval_num":"0","ded_title":"积分"}""")
        backend.ok("api/aroundshop/itemlist", """[{"item_id":"I1","title":"牛肉面","price":"18","ded_price":"2","num":"0"}]""")
        backend.ok("api/aroundshopcoupon/shopcoupon", """[{"id":"Q1","title":"满50减5","money":"5","shop_name":"老王面馆"}]""")
        // This answer wraps its entries in a data field of its own, unlike the plain arrays of the
        // other list answers.
        backend.ok("api/aroundshopdynamic/index", """{"data":[{"id":"N1","title":"新品上市","content":"酸菜面","createtime":"2030-01-01"}]}""")
        backend.ok("api/aroundshop/comment", """[{"nickname":"小李","content":"好吃"}]""")
        val shop = Robolectric.buildActivity(NearShopMerchantDetailsActivity::class.java, opened).setup().get()
        waitFor { shop.text(R.id.merchantNameText) == "老王面馆" }
        val pager = shop.view<ViewPager>(R.id.viewPager)
        // Five tabs; the commodity and comment tabs show item_num 1 and eval_num 0 in parentheses.
        assertEquals(listOf("商品(1)", "优惠券", "动态", "评论(0)", "商家信息"), (0 until 5).map { pager.adapter!!.getPageTitle(it).toString() })
        // Each tab loads on its own, so every request is waited for before its fields are read,
        // and all must carry shop_id S1.
        assertEquals(listOf("S1", "S1", "S1"), listOf("api/aroundshop/itemlist", "api/aroundshopcoupon/shopcoupon", "api/aroundshopdynamic/index")
            .map { waitFor { backend.paths().contains("/$it") }; backend.sent(it)["shop_id"] })

        // The tab fragments live in the child manager of the single
        // NearShopMerchantDetailsFragment.
        val tabs = shop.supportFragmentManager.fragments.filterIsInstance<NearShopMerchantDetailsFragment>().single().childFragmentManager.fragments
        // Finds a tab by its fragment class and returns that tab's list.
        fun tab(type: Class<*>) = tabs.first { type.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tab(NearShopCommodityListsFragment::class.java).rows(1)[0].performClick()
        val commodity = shadowOf(shop).nextStartedActivity
        assertEquals(NearShopCommodityDetailActivity::class.java.name to "I1", commodity.component!!.className to commodity.getStringExtra("item_id"))
        val news = tab(NearShopMerchantDetailsNewsFragment::class.java).rows(1)[0]
        assertEquals("新品上市", news.findViewById<TextView>(R.id.titleTextView).text.toString())
        tab(NearShopMerchantDetailsCouponFragment::class.java).rows(1)[0].performClick()
        val coupon = shadowOf(shop).nextStartedActivity
        // A coupon row passes on both the shop id and the coupon id.
        assertEquals(listOf("S1", "Q1"), listOf(coupon.getStringExtra("shopId"), coupon.getStringExtra("id")))

        backend.ok("api/aroundshopcoupon/info", """{"id":"Q1","title":"满50减5","money":"5","shop_name":"老王面馆","condition":"满50可用","end_time":"2030-12-31"}""")
        // The receive endpoint answers errcode 200 with a message, and that message must be
        // toasted.
        backend.answer("api/aroundshopcoupon/receive", """{"errcode":200,"errmsg":"领取成功","data":""}""")
        val details = Robolectric.buildActivity(NearShopMerchantDetailsCouponDetailsActivity::class.java, coupon).setup().get()
        // The title joins the coupon title and money: 满50减5 and 5 give 满50减5 ¥5.
        waitFor { details.text(R.id.titleTextView) == "满50减5 ¥5" }
        details.click(R.id.receiveTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "领取成功" }
        // Receiving sends the coupon id.
        assertEquals("Q1", backend.sent("api/aroundshopcoupon/receive")["id"])
    }

    @Test
    fun myCouponsAreListedAndOneOpensWithItsCode() {
        // The mycoupon answer also nests its list under a data field.
        backend.ok("api/aroundshopcoupon/mycoupon", """{"data":[{"id":"U1","title":"满50减5","money":"5","shop_name":"老王面馆","status_text":"未使用"}]}""")
        backend.ok("api/aroundshopcoupon/mycouponinfo", """{"id":"U1","title":"满50减5","money":"5","code":"8899 0011"}""")
        val mine = start(NearShopMyCouponActivity::class.java)
        val rows = mine.view<RecyclerView>(R.id.recyclerView).rows(1)
        // The row title joins title and money in the same way as the coupon page.
        assertEquals("我的卡券" to "满50减5 ¥5", mine.text(R.id.centerText) to rows[0].findViewById<TextView>(R.id.titleTextView).text.toString())
        // The list is first requested with status all on page 1.
        assertEquals(mapOf("status" to "all", "page" to "1"), backend.sent("api/aroundshopcoupon/mycoupon").filterKeys { it in setOf("status", "page") })
        rows[0].performClick()

        val details = Robolectric.buildActivity(NearShopMerchantCouponDetailsActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        // The details page shows the code exactly as the server sent it.
        waitFor { details.text(R.id.codeTextView) == "8899 0011" }
        assertEquals("U1", backend.sent("api/aroundshopcoupon/mycouponinfo")["id"])
    }

    @Test
    fun aServerErrorOnMyCouponsIsShown() {
        // Error envelope with errcode 30100, whose errmsg must appear as a toast.
        backend.answer("api/aroundshopcoupon/mycoupon", """{"errcode":30100,"errmsg":"请先登录","data":""}""")
        start(NearShopMyCouponActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }
}
