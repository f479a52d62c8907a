/*
 * Checks the report screen. It asks for its classes, builds one pager page per class, and each
 * page asks for the reports of its cid. A row shows the content and time with a badge chosen by
 * the report type, and a tap opens the commodity detail with the row's item ids.
 */
package com.telrozo

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvenia.oem.R
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.WireReportActivity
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
class WireReportActivityTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun theReportsOfTheFirstClassAreListedWithTheirShopAndOpenTheirCommodity() {
        backend.ok("api/tbk/spiderclass", """[{"id":"5","title":"全部"},{"id":"6","title":"天猫"}]""")
        backend.ok("api/tbk/spider", """[{"type":"2","content":"坚果礼盒 领券立减20","createTime":"10:30","itemIds":"6002"}]""")
        val activity = openStarted { WireReportActivity.startActivity(it) }

        // one page a class, each showing its class's reports once
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Reads each pager page's adapter count, which includes rows out of sight.
        val counts = { (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount } }
        // Both pages hold exactly one item, checked again after the request check. This shows each
        // list was filled once and not appended to twice.
        waitFor { counts() == listOf(1, 1) }
        assertEquals(listOf("5", "6"), backend.server.requests().filter { it.path == "/api/tbk/spider" }.mapNotNull { it.fields["cid"] }.sorted())
        assertEquals(listOf(1, 1), counts())
        assertEquals("线报中心", activity.findViewById<TextView>(R.id.centerText).text.toString())
        // rows searches the decor view, so it finds the first recyclerView in the window, the one
        // on the first page.
        val row = rows(activity)[0]
        assertEquals(listOf("坚果礼盒 领券立减20", "10:30"), listOf(row.text(R.id.commodityTitleText), row.text(R.id.timeTextView)))
        // Type "2" selects the badge drawable; createdFromResId tells which resource it was loaded
        // from.
        val badge = row.findViewById<ImageView>(R.id.typeImageView).background
        assertEquals(R.mipmap.wire_report_tian_mao, shadowOf(badge).createdFromResId)

        row.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(TelroZoCommodityDetailActivity::class.java.name, detail.component!!.className)
        // The detail gets the row's itemIds under a key of the same name.
        assertEquals("6002", detail.getStringExtra("itemIds"))
    }

    @Test
    fun aServerErrorOnTheClassesIsShown() {
        // When the classes request fails, its errmsg is toasted; no pages are checked afterwards.
        backend.answer("api/tbk/spiderclass", """{"errcode":500,"errmsg":"线报暂不可用","data":[]}""")
        openStarted { WireReportActivity.startActivity(it) }
        waitFor { ShadowToast.getTextOfLatestToast() == "线报暂不可用" }
    }
}
