/*
 * Exercises the server-laid-out near-shop screen. Each test stubs api/aroundshop/diy with a list
 * of typed blocks, plus the shop, itemlist and comment replies for a shop. It opens
 * DiyNearShopActivity, finds rows by their shown text, and checks the activities their clicks
 * start and the fields the requests carried. Without a shopId extra the root fragment shows
 * DiyNearShopTwoFragment as a home. With one, the screen loads that shop and shows
 * DiyNearShopOneFragment with goods and comment tabs and a cart. The very tall screen qualifier
 * lets the lists lay out all their rows at once, and the helpers walk the whole window tree, so
 * rows far down or nested inside other lists exist as views.
 */
package com.draderia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.draderia.activity.DiyNearShopActivity
import com.draderia.activity.NearShopCommodityDetailActivity
import com.draderia.activity.NearShopMerchantNewsActivity
import com.draderia.fragment.DiyNearShopOneFragment
import com.draderia.fragment.DiyNearShopRootFragment
import com.draderia.fragment.DiyNearShopTwoFragment
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.travel.travelUser
import com.webview.activity.CommonWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

/** The near-shop home the server lays out (DiyNearShopActivity): its blocks, a shop's own page with its news and cart, a commodity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class DiyNearShopTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Before
    fun setUp() = travelUser(app)

    /**
     * A button group whose one button is keyed aroundshop_diy_view with shop_id S1. Clicking it
     * should open this same activity for that shop.
     */
    private val buttons = """{"type":"ct_btn_group","type_arg":{"line_btn":"4","control":[
        {"name":"老王面馆","func_key":"aroundshop_diy_view","func_arg":{"shop_id":"S1"},"type_arg":{"btn_value":"老王面馆"}}]}}"""
    /**
     * A two-column commodity block whose one item is keyed tbk_detail, expected to open a
     * commodity detail for T1.
     */
    private val grid = """{"type":"ct_tbk_items_2","type_arg":{"control":[
        {"name":"手工拉面","func_key":"tbk_detail","func_arg":{"item_id":"T1"},"type_arg":{"btn_value":"手工拉面"}}]}}"""

    /**
     * setup runs the activity through create, start and resume, so its first requests go out as
     * soon as it opens.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(DiyNearShopActivity::class.java, intent).setup().get()

    /**
     * Each pair becomes a string extra. For example, "shopId" to "S1" opens the page of shop S1
     * rather than the home.
     */
    private fun home(vararg extras: Pair<String, String>) =
        open(Intent(app, DiyNearShopActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })

    /** Every view under [view], depth first. */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun Activity.texts() = views(window.decorView).mapNotNull { (it as? TextView)?.text?.toString() }

    /** The list row (of the innermost list) that shows [text], once it does. */
    private fun Activity.row(text: String): View {
        // lastOrNull picks the innermost match. In depth-first order, a row of an outer list comes
        // before the rows of a list nested inside it, and both contain the text.
        fun find() = views(window.decorView).filter { it.parent is RecyclerView && views(it).any { v -> (v as? TextView)?.text?.toString() == text } }.lastOrNull()
        waitFor { find() != null }
        return find()!!
    }

    /** What the root fragment shows: DiyNearShopOneFragment or DiyNearShopTwoFragment. */
    private fun Activity.page() = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DiyNearShopRootFragment>().single().childFragmentManager.fragments

    @Test
    fun theHomeShowsItsBlocksAndOpensAShopWithItsCommodityNewsAndCart() {
        // Four blocks: the button group, the commodity grid, a shop news block, and a function
        // block showing goods and comments.
        backend.ok("api/aroundshop/diy", """[$buttons, $grid,
            {"type":"ct_aroundshop_dynamic","type_arg":{"info":{"title":"新店开业"}}},
            {"type":"ct_aroundshop_function_block","type_arg":{"show_good":"1","show_comment":"1"}}]""")
        val home = home("title" to "近店")
        home.row("手工拉面").performClick()
        // The grid row opens a commodity detail carrying the item id taken from its func_arg.
        val commodity = shadowOf(home).nextStartedActivity
        assertEquals(TelroZoCommodityDetailActivity::class.java.name to "T1", commodity.component!!.className to commodity.getStringExtra("item_id"))
        // With no shopId extra the diy request carries an empty shop_id, and the title extra
        // becomes the header text.
        assertEquals("" to "近店", backend.sent("api/aroundshop/diy")["shop_id"] to home.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals(1, home.page().filterIsInstance<DiyNearShopTwoFragment>().size)

        home.row("老王面馆").performClick()
        // The shop button starts the same activity with shopId. The shop replies are set after
        // this but before that intent is opened, because the shop page requests them when it is
        // created.
        val shopIntent = shadowOf(home).nextStartedActivity
        assertEquals("S1", shopIntent.getStringExtra("shopId"))
        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","item_num":"1","eval_num":"3","ded_title":"积分"}""")
        backend.ok("api/aroundshop/itemlist", """[{"item_id":"I1","title":"牛肉面","price":"18","ded_price":"2","num":"2"}]""")
        backend.ok("api/aroundshop/comment", "[]")
        val shop = open(shopIntent)
        shop.row("牛肉面").performClick()
        val item = shadowOf(shop).nextStartedActivity
        assertEquals(NearShopCommodityDetailActivity::class.java.name to "I1", item.component!!.className to item.getStringExtra("item_id"))
        // The shop page sends S1 with each of its shop, diy and itemlist requests.
        assertEquals(listOf("S1", "S1", "S1"), listOf("api/aroundshop/shop", "api/aroundshop/diy", "api/aroundshop/itemlist").map { backend.sent(it)["shop_id"] })
        val page = shop.page().filterIsInstance<DiyNearShopOneFragment>().single()
        // The tab titles take their counts from item_num 1 and eval_num 3.
        assertEquals(listOf("商品(1)", "评论(3)"), (0 until 2).map { page.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter!!.getPageTitle(it).toString() })

        // last picks the news entry among the shop page's own blocks, which opens the merchant
        // news for S1.
        views(shop.window.decorView).last { (it as? TextView)?.text?.toString() == "商家动态" }.performClick()
        assertEquals(NearShopMerchantNewsActivity::class.java.name to "S1", shadowOf(shop).nextStartedActivity.let { it.component!!.className to it.getStringExtra("shopId") })
        // The cart total comes from the item list reply: price 18 times num 2 gives 36.0.
        assertEquals("¥36.0", shop.findViewById<TextView>(R.id.allMoneyText).text.toString())
        shop.findViewById<View>(R.id.confirmBtn).performClick()
        // Confirming passes the cart as the item id and its count joined by ^, here I1^2.
        assertEquals("I1^2", shadowOf(shop).nextStartedActivity.getStringExtra("goodsData"))
    }

    @Test
    fun theOilBlockListsTheStationsOfTheDefaultOilAndOpensOnesPayPage() {
        backend.ok("api/aroundshop/diy", """[{"type":"ct_jyk_list","type_arg":{}}]""")
        backend.ok("api/gas/oil", """{"def_oil_no":"92","def_oil_name":"92#","oil_on_list":[{"oil_type_name":"汽油","oil_list":[{"oil_no":"92","oil_name":"92#"}]}]}""")
        backend.ok("api/gas/list", """[{"gas_id":"G1","gas_name":"东环加油站","gas_address":"东环路18号","price":"6.85"}]""")
        // open_type webview means the pay URL is opened in CommonWebViewActivity.
        backend.ok("api/gas/pay", """{"open_type":"webview","pay_url":"https://pay.example/g1","web_referer":""}""")
        val home = home()
        home.row("东环加油站").performClick()
        // Tapping a station waits on the gas/pay reply before anything is started.
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val pay = shadowOf(home).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name to "https://pay.example/g1", pay.component!!.className to pay.getStringExtra("url"))
        assertEquals(mapOf("gas_id" to "G1", "oil_no" to "92"), backend.sent("api/gas/pay").filterKeys { it == "gas_id" || it == "oil_no" })
        // The station list is requested for the default oil 92 from gas/oil, sorted by dis.
        assertEquals(listOf("92", "dis"), listOf(backend.sent("api/gas/list")["oil_no"], backend.sent("api/gas/list")["sort"]))
        assert(home.texts().contains("92#"))
    }

    @Test
    fun serverErrorsAreShownAndAnEmptyCartIsNotOrdered() {
        // An error reply for the home layout surfaces its errmsg as a toast.
        backend.answer("api/aroundshop/diy", """{"errcode":40001,"errmsg":"页面不存在","data":""}""")
        home()
        waitFor { ShadowToast.getTextOfLatestToast() == "页面不存在" }

        backend.answer("api/aroundshop/shop", """{"errcode":40002,"errmsg":"门店已关闭","data":""}""")
        home("shopId" to "S9")
        waitFor { ShadowToast.getTextOfLatestToast() == "门店已关闭" }
        // The first home made one diy request, and the shop page whose shop request failed must
        // not add another.
        assertEquals(false, backend.paths().count { it == "/api/aroundshop/diy" } > 1)

        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","item_num":"0","eval_num":"0"}""")
        backend.ok("api/aroundshop/diy", """[{"type":"ct_aroundshop_function_block","type_arg":{"show_good":"1"}}]""")
        backend.ok("api/aroundshop/itemlist", "[]")
        val shop = home("shopId" to "S1")
        waitFor { shop.page().any { it is DiyNearShopOneFragment } }
        // The shop has no goods, so confirming with an empty cart only shows a toast and starts
        // nothing.
        shop.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(shop).nextStartedActivity)
    }

    @Test
    fun aShopsTabsAreNotRepeatedWhenItsBlocksAreBoundAgain() {
        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","item_num":"1","eval_num":"3"}""")
        backend.ok("api/aroundshop/diy", """[{"type":"ct_aroundshop_function_block","type_arg":{"show_good":"1","show_comment":"1"}}]""")
        backend.ok("api/aroundshop/itemlist", "[]")
        backend.ok("api/aroundshop/comment", "[]")
        val shop = home("shopId" to "S1")
        waitFor { shop.page().any { it is DiyNearShopOneFragment } }
        val page = shop.page().filterIsInstance<DiyNearShopOneFragment>().single()
        val pager = page.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        waitFor { pager.adapter != null }
        val first = pager.adapter
        // Rebinding the top list binds the function block again, which gives the pager a new
        // adapter. The titles must still be just the two tabs, not four.
        page.requireView().findViewById<RecyclerView>(R.id.topRecyclerView).adapter!!.notifyDataSetChanged()
        waitFor { pager.adapter !== first }
        assertEquals(listOf("商品(1)", "评论(3)"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
    }

    @Test
    fun aCentreBannerTurnsAfterAFractionalNumberOfSeconds() {
        // slide_mode 2.5 is in seconds, so the banner should turn after 2500 ms.
        backend.ok("api/aroundshop/diy", """[{"type":"ct_center_banner_v2","type_arg":{"slide_mode":"2.5","control":[
            {"name":"a","type_arg":{"ico":"a.png"}},{"name":"b","type_arg":{"ico":"b.png"}}]}}]""")
        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","item_num":"0","eval_num":"0"}""")
        backend.ok("api/aroundshop/itemlist", "[]")
        // Both a home and a shop page host the same banner block and are checked the same way.
        for (page in listOf(home(), home("shopId" to "S1"))) {
            waitFor { page.findViewById<View>(R.id.centerBannerView) != null }
            val pager = (page.findViewById<ViewGroup>(R.id.centerBannerView).getChildAt(0) as androidx.viewpager.widget.ViewPager)
            // Advancing the main looper by 2.5 s must move the banner from item 0 to item 1.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500))
            assertEquals(1, pager.currentItem)
        }
    }

    @Test
    fun aHomeKeepsItsCommoditiesWhenAShopWithOthersIsOpenedFromIt() {
        // Builds an items block with one group per title, each group holding one commodity of that
        // title.
        fun items(vararg titles: String) = titles.joinToString(",", """[{"type":"ct_aroundshop_items_1","type_arg":{"list":[""", "]}}]") {
            """{"id":"$it","name":"$it","items":[{"title":"$it","price":"1","view":"1","sales":"1","ded_price":"0"}]}""" }
        backend.ok("api/aroundshop/diy", items("牛肉面"))
        val home = home()
        val list = home.row("牛肉面").parent as RecyclerView
        backend.ok("api/aroundshop/shop", """{"id":"S1","name":"老王面馆","item_num":"0","eval_num":"0"}""")
        backend.ok("api/aroundshop/itemlist", "[]")
        // The shop opened next gets different commodities, which must stay out of the home's list.
        backend.ok("api/aroundshop/diy", items("鸡排", "奶茶"))
        home("shopId" to "S1").row("鸡排")
        // Clicking a sort header on the home reorders its list, which must still hold only its own
        // commodity 牛肉面.
        home.findViewById<View>(R.id.layoutTwo).performClick()
        // The reorder triggers a new layout of the list, so the test waits until no layout is
        // pending before reading the rows.
        waitFor { !list.isLayoutRequested }
        assertEquals(listOf("牛肉面"), views(list).filter { it.id == R.id.commodityTitleText }.map { (it as TextView).text.toString() })
    }

    @Test
    fun theComprehensiveHeaderShowsTheServersOrderAndReversesItWhenAscending() {
        // The view counts 2, 3, 1 are in neither ascending nor descending order, so a kept or
        // exactly reversed server order can be told apart from a sort by views.
        backend.ok("api/aroundshop/diy", """[{"type":"ct_aroundshop_items_1","type_arg":{"list":[{"id":"1","name":"面","items":[
            {"title":"牛肉面","price":"1","view":"2","sales":"1"},{"title":"拉面","price":"1","view":"3","sales":"1"},{"title":"凉面","price":"1","view":"1","sales":"1"}]}]}}]""")
        val home = home()
        val list = home.row("牛肉面").parent as RecyclerView
        fun titles(): List<String> {
            waitFor { !list.isLayoutRequested }
            return views(list).filter { it.id == R.id.commodityTitleText }.map { (it as TextView).text.toString() }
        }
        assertEquals(listOf("牛肉面", "拉面", "凉面"), titles())
        // After layoutTwo and then layoutOne the rows show the server's order reversed, and one
        // more layoutOne tap restores it.
        home.findViewById<View>(R.id.layoutTwo).performClick()
        home.findViewById<View>(R.id.layoutOne).performClick()
        assertEquals(listOf("凉面", "拉面", "牛肉面"), titles())
        home.findViewById<View>(R.id.layoutOne).performClick()
        assertEquals(listOf("牛肉面", "拉面", "凉面"), titles())
    }
}
