/*
 * Checks the mall screens against a scripted backend: home, search, class lists, detail, brands,
 * rank, coupons, orders and a diy page. Screens are built from explicit intents, and each tap is
 * checked through the next intent the activity started. List tests also cover sorting, the stored
 * layout choice, loading the next page, and how errcode replies are shown.
 */
package com.telrozo

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.bean.LayoutBean
import com.cyvenia.oem.R
import com.google.gson.Gson
import com.landalix.activity.OilActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telrozo.activity.BrandActivity
import com.telrozo.activity.CollectCouponsActivity
import com.telrozo.activity.RankActivity
import com.telrozo.activity.TelroZoActivity
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoCommodityListActivity
import com.telrozo.activity.TelroZoOrderActivity
import com.telrozo.activity.TelroZoSearchActivity
import com.telrozo.activity.TelroZoSearchResultActivity
import com.utils.CommonClickHelper
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class TelroZoMallTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * One commodity with item_id 6001, served for every list path, so each list expects exactly
     * one row per page.
     */
    private val items = """[{"item_id":"6001","title":"纯棉T恤"}]"""

    private fun intent(screen: Class<*>) = Intent(app, screen)

    /**
     * Consumes the next started intent, so each call sees a newer one.
     */
    private fun next(activity: android.app.Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Walks the tree depth first and collects the text of every TextView, EditText and buttons
     * included, in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeShowsTheClassesEachWithItsCommoditiesAndOpensTheSearch() {
        backend.ok("api/tbk/classlist", """[{"cid":"1","name":"女装"},{"cid":"2","name":"美食"}]""")
        backend.ok("api/tbk/items", items)
        val activity = open(intent(TelroZoActivity::class.java))

        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // The home pager builds one page per class. The first page showing one row means its items
        // have arrived.
        waitFor { pager.childCount == 2 && rows(pager.getChildAt(0)).size == 1 }
        assertEquals(listOf("女装", "美食"), texts(activity.findViewById(R.id.magicIndicator)))
        assertEquals("纯棉T恤", rows(pager.getChildAt(0))[0].text(R.id.titleTextView))
        // Each class page requests items with its own cid, so cids 1 and 2 must both appear among
        // the item requests, in any order.
        waitFor { backend.server.requests().filter { it.path == "/api/tbk/items" }.mapNotNull { it.fields["cid"] }.toSet() == setOf("1", "2") }

        activity.findViewById<View>(R.id.searchLayout).performClick()
        assertEquals(TelroZoSearchActivity::class.java.name, next(activity).component!!.className)
    }

    @Test
    fun searchShowsTheCommoditiesOfTheKeyword() {
        backend.ok("api/tbk/classlist", "[]")
        backend.ok("api/tbk/items", items)
        val search = open(intent(TelroZoSearchActivity::class.java))
        search.findViewById<EditText>(R.id.searchEditText).setText("T恤")
        // The search button passes the typed keyword to the result screen, which uses it as the
        // title and as the q field of its item request.
        search.findViewById<View>(R.id.searchTextView).performClick()
        val result = next(search)
        assertEquals(TelroZoSearchResultActivity::class.java.name, result.component!!.className)

        val activity = open(result)
        waitFor { rows(activity).size == 1 }
        assertEquals("T恤", activity.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals("T恤", backend.sent("api/tbk/items")["q"])
        assertEquals("纯棉T恤", rows(activity)[0].text(R.id.titleTextView))
    }

    @Test
    fun aClassesCommoditiesAreListedAndOneOpensItsDetail() {
        backend.ok("api/tbk/classlist", "[]")
        backend.ok("api/tbk/items", items)
        backend.ok("api/tbk/detail", """{"title":"纯棉T恤","price":"39.9","desc":"100%纯棉"}""")
        // The title and cid extras give the list its header and the cid of its request; the first
        // request asks for page 1 with 10 per page.
        val activity = open(intent(TelroZoCommodityListActivity::class.java).putExtra("title", "女装").putExtra("cid", "1"))

        waitFor { rows(activity).size == 1 }
        assertEquals("女装", activity.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals(mapOf("cid" to "1", "page" to "1", "pagesize" to "10"), backend.sent("api/tbk/items").filterKeys { it in setOf("cid", "page", "pagesize") })

        // Tapping a row opens the detail with the row's item_id. The detail shows price 39.9 with
        // a ¥ prefix.
        rows(activity)[0].performClick()
        val detail = open(next(activity))
        waitFor { detail.findViewById<TextView>(R.id.titleTextView).text.isNotEmpty() }
        assertEquals("6001", backend.sent("api/tbk/detail")["item_id"])
        assertEquals(listOf("纯棉T恤", "¥39.9", "100%纯棉"),
            listOf(R.id.titleTextView, R.id.priceTextView, R.id.describeTextView).map { detail.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun brandsRankCouponsAndOrdersListWhatTheServerAnswers() {
        backend.ok("api/tbk/brand", """[{"title":"优衣库"}]""")
        backend.ok("api/tbk/rank", items)
        backend.ok("api/tbk/coupons", """[{"item_id":"6002","title":"保温杯 券5元"}]""")
        backend.ok("api/tbk/order", """[{"order_sn":"20240101001","title":"纯棉T恤","pay_price":"39.9","status_text":"已付款"}]""")

        val brands = open(intent(BrandActivity::class.java))
        waitFor { rows(brands).size == 1 }
        assertEquals("优衣库", rows(brands)[0].text(R.id.titleTextView))
        rows(brands)[0].performClick()
        // A brand row passes its title on as the keyWord extra.
        assertEquals("优衣库", next(brands).getStringExtra("keyWord"))

        val rank = open(intent(RankActivity::class.java))
        waitFor { rows(rank).size == 1 }
        assertEquals("排行榜" to "纯棉T恤", rank.findViewById<TextView>(R.id.centerText).text.toString() to rows(rank)[0].text(R.id.titleTextView))
        rows(rank)[0].performClick()
        next(rank).let { assertEquals(TelroZoCommodityDetailActivity::class.java.name to "6001", it.component!!.className to it.getStringExtra("item_id")) }

        val coupons = open(intent(CollectCouponsActivity::class.java))
        waitFor { rows(coupons).size == 1 }
        assertEquals("保温杯 券5元", rows(coupons)[0].text(R.id.titleTextView))

        val orders = open(intent(TelroZoOrderActivity::class.java))
        waitFor { rows(orders).size == 1 }
        // An order row joins order_sn and pay_price into one line: "订单号:" and the number, two
        // spaces, then "¥" and the price.
        assertEquals(listOf("纯棉T恤", "订单号:20240101001  ¥39.9", "已付款"),
            listOf(R.id.titleTextView, R.id.contentTextView, R.id.statusTextView).map { rows(orders)[0].text(it) })
    }

    @Test
    fun aDiyPagesButtonOpensTheScreenOfItsKey() {
        // Served to the diy screen: one button group whose control has func_key oil_view.
        backend.ok("api/diy/index", """[{"type":"ct_btn_group","type_arg":{"control":[{"name":"加油","func_key":"oil_view","need_login":0,"type_arg":{"btn_value":"加油"}}]}}]""")
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The click helper gets a button group whose control has func_key diy_view and diy_id D1,
        // and it starts the diy screen from the caller.
        CommonClickHelper.commonClickListener(caller, "btn_group", 0, Gson().fromJson(
            """{"type_arg":{"control":[{"name":"自定义","func_key":"diy_view","need_login":0,"type_arg":{"btn_value":"自定义"},"func_arg":{"diy_id":"D1"}}]}}""", LayoutBean::class.java))
        val diy = open(next(caller))

        waitFor { rows(diy).size == 1 }
        // The diy screen asks for its page with diy_id sent as id and takes its title from
        // btn_value. Tapping its one button opens the screen for oil_view.
        assertEquals("D1", backend.sent("api/diy/index")["id"])
        assertEquals("自定义" to "加油", diy.findViewById<TextView>(R.id.centerText).text.toString() to rows(diy)[0].text(R.id.titleTextView))
        rows(diy)[0].performClick()
        assertEquals(OilActivity::class.java.name, next(diy).component!!.className)
    }

    @Test
    fun sortingTurnsItsDirectionOnEachTapAndTheChosenLayoutIsKept() {
        backend.ok("api/tbk/classlist", "[]")
        backend.ok("api/tbk/items", items)
        val activity = open(intent(TelroZoCommodityListActivity::class.java).putExtra("cid", "1"))
        waitFor { count(activity) == 1 }
        // Reads the sort fields of the latest item request; the first request sends both empty.
        val sort = { backend.sent("api/tbk/items").let { it["sort_field"] to it["sort_direction"] } }
        assertEquals("" to "", sort())

        // layoutTwo toggles sales sorting: the first tap gives asc and the second gives desc.
        // layoutThree switches to price and starts again at asc. Each step waits for the new
        // request and its one row.
        for ((tab, expected) in listOf(R.id.layoutTwo to ("sales" to "asc"), R.id.layoutTwo to ("sales" to "desc"), R.id.layoutThree to ("price" to "asc"))) {
            activity.findViewById<View>(tab).performClick()
            waitFor { sort() == expected && count(activity) == 1 }
        }

        activity.findViewById<View>(R.id.layoutFour).performClick()
        waitFor { count(activity) == 1 }
        // layoutFour switches to a single-column list and stores false under telroZoIsGrid. The
        // read's default is true, so false proves the value was written.
        assertEquals(false, PreferenceHelper.getInstance(app).getBoolean("telroZoIsGrid", true))
        val again = open(intent(TelroZoCommodityListActivity::class.java).putExtra("cid", "1"))
        waitFor { count(again) == 1 }
        // A fresh list screen reads the stored choice and opens with a span count of 1.
        assertEquals(1, (again.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun aListAsksForItsNextPageWhenPushedPastItsEnd() {
        backend.ok("api/tbk/rank", items)
        val activity = open(intent(RankActivity::class.java))
        waitFor { count(activity) == 1 }

        // A nested scroll with 10 unconsumed pixels at the bottom pushes past the end and loads
        // more. The same one-item answer is appended, so the count goes from 1 to 2.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).onNestedScroll(activity.findViewById(R.id.recyclerView), 0, 0, 0, 10)
        waitFor { count(activity) == 2 }
        assertEquals("2", backend.sent("api/tbk/rank")["page"])
    }

    @Test
    fun theServersRefusalsAreShown() {
        // A nonzero errcode has its errmsg toasted and adds no rows; the detail and list screens
        // below behave the same way.
        backend.answer("api/tbk/order", """{"errcode":30100,"errmsg":"请先登录","data":[]}""")
        val orders = open(intent(TelroZoOrderActivity::class.java))
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals(0, count(orders))

        backend.answer("api/tbk/detail", """{"errcode":404,"errmsg":"商品已下架","data":""}""")
        val detail = open(intent(TelroZoCommodityDetailActivity::class.java).putExtra("item_id", "6009"))
        waitFor { ShadowToast.getTextOfLatestToast() == "商品已下架" }
        // A refused detail leaves the title empty instead of filling it from the reply.
        assertEquals("", detail.findViewById<TextView>(R.id.titleTextView).text.toString())

        backend.ok("api/tbk/classlist", "[]")
        backend.answer("api/tbk/items", """{"errcode":500,"errmsg":"商品服务繁忙","data":[]}""")
        val list = open(intent(TelroZoCommodityListActivity::class.java).putExtra("cid", "1"))
        waitFor { ShadowToast.getTextOfLatestToast() == "商品服务繁忙" }
        assertEquals(0, count(list))
    }
}
