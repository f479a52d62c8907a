/*
 * Drives the two offer-list screens started through DouYinYiYuanGouActivity and
 * DouYinFenGouActivity against the stubbed Backend rule. The tests check which rows the screens
 * render, which detail screen a tap opens, and which page numbers they request. Each test first
 * queues answers on the backend and then opens the screen through the shared open helper. Loading
 * finishes asynchronously, so the tests wait on list rows, toasts or request fields before
 * asserting.
 */
package com.dalrano

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.activity.DouYinFenGouActivity
import com.dalrano.activity.DouYinYiYuanGouActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class DouYinOfferTest {
    @get:Rule
    val backend = Backend()

    /**
     * Builds a one-element goods array in which only product_id and itemendprice vary, so each
     * offer can be told apart by the id it passes on and the price its row shows.
     */
    private fun goods(id: String, price: String) =
        """[{"product_id":"$id","itemshorttitle":"纸巾","itemendprice":"$price","shop_name":"抖音小店"}]"""

    @Test
    fun oneYuanAndOneFenOffersListTheirGoodsAndOpenTheTappedOne() {
        backend.ok("api/douyin/one_buy", goods("p1", "1.00"))
        backend.ok("api/douyin/one_fen_buy", goods("p2", "0.01"))
        // Each triple pairs a starter with the price and product id its stubbed list should yield,
        // so one loop covers both screens: DouYinYiYuanGouActivity expects p1 at 1.00 and
        // DouYinFenGouActivity expects p2 at 0.01.
        val offers = listOf<Triple<(Activity) -> Unit, String, String>>(
            Triple({ DouYinYiYuanGouActivity.startActivity(it) }, "1.00", "p1"),
            Triple({ DouYinFenGouActivity.startActivity(it) }, "0.01", "p2"))

        for ((start, price, id) in offers) {
            val screen = open(start)
            val row = screen.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0]
            assertEquals(price, row.findViewById<TextView>(R.id.commodityPriceView).text.toString())
            row.performClick()
            val detail = shadowOf(screen).nextStartedActivity
            // A tap must open DouYinCommodityDetailActivity with the row's product_id as the
            // itemId extra, and comparing pairs checks the class and the id in one assertion.
            assertEquals(DouYinCommodityDetailActivity::class.java.name to id, detail.component!!.className to detail.getStringExtra("itemId"))
        }
        // Each screen's first load must have asked for page 1.
        assertEquals("1" to "1", backend.sent("api/douyin/one_buy")["page"] to backend.sent("api/douyin/one_fen_buy")["page"])
    }

    @Test
    fun aFailedOneYuanPageIsAskedForAgainOnTheNextLoadMore() {
        backend.ok("api/douyin/one_buy", goods("p1", "1.00"))
        val screen = open { DouYinYiYuanGouActivity.startActivity(it) }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Reports 100 pixels of unconsumed downward nested scroll to the refresh layout, which the
        // test uses to stand in for the user pulling past the list end to load more.
        fun more() = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout).onNestedScroll(list, 0, 0, 0, 100)
        list.rows(1)
        backend.ok("api/douyin/one_buy", goods("p2", "1.00"))
        more()
        // The count reaches 2 only once the second page's single good has been appended to p1.
        waitFor { list.adapter?.itemCount == 2 }

        // Error envelope: its errmsg must surface as a toast, and the failed page must not move
        // the page counter on.
        backend.answer("api/douyin/one_buy", """{"errcode":500,"errmsg":"服务器繁忙","data":""}""")
        more()
        waitFor { ShadowToast.getTextOfLatestToast() == "服务器繁忙" }
        backend.ok("api/douyin/one_buy", goods("p3", "1.00"))
        more()
        waitFor { list.adapter?.itemCount == 3 }

        // Trace: the first load asks for page 1 and the first load-more for page 2. The failing
        // request asks for page 3, and the retry asks for page 3 again, so the four requests give
        // 1, 2, 3, 3.
        assertEquals(listOf("1", "2", "3", "3"), backend.server.requests().filter { it.path == "/api/douyin/one_buy" }.map { it.fields["page"] })
    }
}
