package com.dalrano

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.activity.DouYinFenGouActivity
import com.dalrano.activity.DouYinYiYuanGouActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Backend

@RunWith(RobolectricTestRunner::class)
class DouYinOfferTest {
    @get:Rule
    val backend = Backend()

    private fun goods(id: String, price: String) =
        """[{"product_id":"$id","itemshorttitle":"纸巾","itemendprice":"$price","shop_name":"抖音小店"}]"""

    @Test
    fun oneYuanAndOneFenOffersListTheirGoodsAndOpenTheTappedOne() {
        backend.ok("api/douyin/one_buy", goods("p1", "1.00"))
        backend.ok("api/douyin/one_fen_buy", goods("p2", "0.01"))
        val offers = listOf<Triple<(Activity) -> Unit, String, String>>(
            Triple({ DouYinYiYuanGouActivity.startActivity(it) }, "1.00", "p1"),
            Triple({ DouYinFenGouActivity.startActivity(it) }, "0.01", "p2"))

        for ((start, price, id) in offers) {
            val screen = open(start)
            val row = screen.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0]
            assertEquals(price, row.findViewById<TextView>(R.id.commodityPriceView).text.toString())
            row.performClick()
            val detail = shadowOf(screen).nextStartedActivity
            assertEquals(DouYinCommodityDetailActivity::class.java.name to id, detail.component!!.className to detail.getStringExtra("itemId"))
        }
        assertEquals("1" to "1", backend.sent("api/douyin/one_buy")["page"] to backend.sent("api/douyin/one_fen_buy")["page"])
    }
}
