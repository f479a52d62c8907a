/*
 * Checks the ranking screen opened through DouYinRankingListActivity: the fields of its first
 * request, how a row renders its itemsale2 count, that tapping monthRootLayout requests another
 * board, and that a refused request toasts the server's errmsg.
 */
package com.dalrano

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinRankingListActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class DouYinRankingTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun rankingShowsTheHourBoardAndTheChosenBoard() {
        backend.ok("api/douyin/rank_list", """[{"product_id":"p1","itemshorttitle":"抽纸","itemendprice":"9.90","itemsale2":"300"}]""")
        val screen = open { DouYinRankingListActivity.startActivity(it) }

        val row = screen.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0]
        // The row wraps itemsale2 300 in fixed label text, so the shown text is 近2小时售出 300单.
        assertEquals("近2小时售出 300单", row.findViewById<TextView>(R.id.saleNumberView).text.toString())
        // The first load asks for type 1, page 1.
        assertEquals("1" to "1", backend.sent("api/douyin/rank_list").let { it["type"] to it["page"] })

        screen.findViewById<View>(R.id.monthRootLayout).performClick()
        // Tapping monthRootLayout must lead to a request with type 4, and the test waits because
        // that request goes out asynchronously.
        waitFor { backend.sent("api/douyin/rank_list")["type"] == "4" }
    }

    @Test
    fun aRankingTheServerRefusesShowsItsMessage() {
        // Error envelope whose data is an empty array: no rows are expected, only the errmsg as a
        // toast.
        backend.answer("api/douyin/rank_list", """{"errcode":500,"errmsg":"榜单更新中","data":[]}""")
        open { DouYinRankingListActivity.startActivity(it) }
        waitFor { ShadowToast.getTextOfLatestToast() == "榜单更新中" }
    }
}
