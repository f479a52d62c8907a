/*
 * Checks the copywriting screen. It first asks for the item classes, lists them in a title row,
 * and then asks for the chosen class's posts page by page. A tap on a post opens the commodity
 * detail, and the post text is selectable so it can be copied. The second test switches classes,
 * pages forward, and meets a server error.
 */
package com.telrozo

import android.view.View
import android.widget.TextView
import com.cyvenia.oem.R
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telrozo.activity.WechatMomentsCopyWritingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class WechatMomentsCopyWritingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Test
    fun copywritingOfTheFirstClassIsShownAndItsTextCanBeCopied() {
        backend.ok("api/tbk/itemclass", """[{"id":"7","title":"精选"},{"id":"8","title":"美妆"}]""")
        backend.ok("api/tbk/friendscirclelist", """[{"id":"31","title":"纯棉T恤","desc":"今天券后只要39.9!","brandName":"优衣库",
            "monthSales":"1200","actualPrice":"39.9","originalPrice":"59.9"}]""")
        // openStarted gives a host activity to the companion startActivity and builds the screen
        // it started.
        val activity = openStarted { WechatMomentsCopyWritingActivity.startActivity(it) }

        waitFor { rows(activity, R.id.recyclerView).size == 1 }
        val row = rows(activity, R.id.recyclerView)[0]
        assertEquals(listOf("精选", "美妆"), rows(activity, R.id.titleRecyclerView).map { it.text(R.id.titleTextView) })
        // On opening, the first class, id 7, is asked for from page 1.
        assertEquals(mapOf("cid" to "7", "page" to "1"), backend.sent("api/tbk/friendscirclelist").filterKeys { it == "cid" || it == "page" })
        // monthSales is shown with the "销量:" prefix, and both prices get a "¥" prefix.
        assertEquals(listOf("优衣库", "销量:1200", "今天券后只要39.9!", "¥39.9", "¥59.9"),
            listOf(R.id.brandNameText, R.id.saleNumberText, R.id.describeTextView, R.id.commodityPriceText, R.id.oldPriceText).map { row.text(it) })

        // the text is copied with the system's selection
        assertTrue(row.findViewById<TextView>(R.id.describeTextView).isTextSelectable)

        // A tap on a post opens the detail with the post's id as the "id" extra.
        row.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(TelroZoCommodityDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("31", detail.getStringExtra("id"))
    }

    @Test
    fun aChosenClassIsAskedForFromItsFirstPageMorePagesFollowAndAServerErrorIsShown() {
        backend.ok("api/tbk/itemclass", """[{"id":"7","title":"精选"},{"id":"8","title":"美妆"}]""")
        backend.ok("api/tbk/friendscirclelist", """[{"id":"31","desc":"第一条"}]""")
        val activity = openStarted { WechatMomentsCopyWritingActivity.startActivity(it) }
        waitFor { count(activity) == 1 }

        // Choosing the second class asks for cid 8 from page 1 and replaces the rows, so the count
        // stays 1.
        rows(activity, R.id.titleRecyclerView)[1].performClick()
        waitFor { backend.sent("api/tbk/friendscirclelist")["cid"] == "8" }
        waitFor { count(activity) == 1 }
        assertEquals("1", backend.sent("api/tbk/friendscirclelist")["page"])

        // Pushing past the end loads page 2 of the chosen class and appends it to the rows.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).onNestedScroll(activity.findViewById(R.id.recyclerView), 0, 0, 0, 10)
        waitFor { count(activity) == 2 }
        assertEquals("8" to "2", backend.sent("api/tbk/friendscirclelist").let { it["cid"] to it["page"] })

        // Going back to the first class with an error answer toasts errmsg and leaves the list
        // empty instead of showing the earlier rows.
        backend.answer("api/tbk/friendscirclelist", """{"errcode":500,"errmsg":"文案服务繁忙","data":[]}""")
        rows(activity, R.id.titleRecyclerView)[0].performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "文案服务繁忙" }
        assertEquals(0, count(activity))
    }
}
