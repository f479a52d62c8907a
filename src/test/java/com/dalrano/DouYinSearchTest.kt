/*
 * Covers the search screen. A typed word must open a results screen whose request carries that
 * keyword, and an empty word must be refused with a toast. The search history must list each word
 * only once and be emptied by clearing.
 */
package com.dalrano

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend

@RunWith(RobolectricTestRunner::class)
class DouYinSearchTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun searchedWordListsItsGoods() {
        backend.ok("api/douyin/goods_list", """[{"itemid":"i1","itemtitle":"抽纸","end_price":"9.90","sales":"5"}]""")
        val search = open { DouYinSearchActivity.startActivity(it) }

        search.findViewById<EditText>(R.id.searchInput).setText("纸巾")
        search.findViewById<TextView>(R.id.searchBtn).performClick()
        // The search button starts a separate results activity, which must be built here before
        // its list can load.
        val results = build(shadowOf(search).nextStartedActivity)

        val row = results.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0]
        assertEquals("9.90", row.findViewById<TextView>(R.id.commodityPriceView).text.toString())
        // Results are requested with the typed keyword and sort 0.
        assertEquals("纸巾" to "0", backend.sent("api/douyin/goods_list").let { it["keyword"] to it["sort"] })
    }

    @Test
    fun emptyWordIsRefusedAndHistoryKeepsEachWordOnceNewestFirstUntilCleared() {
        // Built directly instead of through open, so the controller stays available for the
        // lifecycle steps below.
        val search = Robolectric.buildActivity(DouYinSearchActivity::class.java).setup()
        val activity = search.get()
        val input = activity.findViewById<EditText>(R.id.searchInput)
        activity.findViewById<TextView>(R.id.searchBtn).performClick()
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        // An empty word must start no screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Searches 纸巾, then 牙膏, then 纸巾 again, so the history has to cope with a repeated word.
        for (word in listOf("纸巾", "牙膏", "纸巾")) {
            input.setText(word)
            activity.findViewById<TextView>(R.id.searchBtn).performClick()
        }
        // The history is checked only after a pause, stop, restart and resume cycle, so the list
        // reflects what the screen shows on return.
        search.pause().stop().restart().start().resume()
        val history = activity.findViewById<RecyclerView>(R.id.historyRecyclerView)
        // Trace: 纸巾 gives [纸巾], and 牙膏 is put in front to give [牙膏, 纸巾]. The repeated 纸巾 adds no
        // row and does not move up, so two rows remain in that order.
        assertEquals(listOf("牙膏", "纸巾"), history.rows(2).map { (it as TextView).text.toString() })

        activity.findViewById<android.view.View>(R.id.clearHistoryLayout).performClick()
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast())
        // After clearing, rows(0) waits until no row is left.
        history.rows(0)
    }
}
