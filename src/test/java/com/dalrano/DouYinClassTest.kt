/*
 * Robolectric test of the DouYin home's category page. The home answer's one category, c7, makes
 * the page request goods for that category. The first row shows its sales and opens the goods by
 * item id. Tapping the price sort twice reloads the list with sort "4" and then "3".
 */
package com.dalrano

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class DouYinClassTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun aClassPageOfTheHomeListsItsGoodsSortedAndOpensOne() {
        backend.ok("api/douyin/home", """{"banner":[],"btn":[],"cate":[{"id":"c7","titleName":"百货"}]}""")
        backend.ok("api/douyin/goods_list", """[{"itemid":"i1","itemtitle":"抽纸","end_price":"9.90","sales":"5"}]""")
        val page = Robolectric.buildActivity(DouYinActivity::class.java).setup().get()

        // The list exists only once the home answer has created the category page, so the test
        // waits for it.
        waitFor { page.findViewById<RecyclerView>(R.id.recyclerView) != null }
        val row = page.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0]
        // sales "5" is shown as "已售5".
        assertEquals("已售5", row.findViewById<TextView>(R.id.saleNumberView).text.toString())
        // The first load asks for the category id with the default sort "0".
        assertEquals("c7" to "0", backend.sent("api/douyin/goods_list").let { it["cid"] to it["sort"] })
        row.performClick()
        // A row tap starts the detail screen with the row's itemid.
        assertEquals("i1", shadowOf(page).nextStartedActivity.getStringExtra("itemId"))

        // Price: the first tap sorts one way ("4"), the second the other ("3"); each reloads the list.
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Each tap must send the new sort, and the list must be back to its one row before the
        // next tap.
        for (sort in listOf("4", "3")) {
            page.findViewById<View>(R.id.priceSortLayout).performClick()
            waitFor { backend.sent("api/douyin/goods_list")["sort"] == sort }
            waitFor { list.adapter!!.itemCount == 1 }
        }
    }
}
