/*
 * Drives the Douyin commodity detail screen in Robolectric against stubbed server replies. Each
 * test sets the replies for goods_detail and goods_link and opens the screen for an item id. It
 * then waits until the price is filled and checks the views, dialogs, clipboard, started
 * activities or toasts that follow. The shared detail JSON feeds every test but the last.
 * backend.sent reads back the fields a request carried, so the tests also check that the item id
 * reached the server.
 */
package com.dalrano

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.webview.view.X5WebView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class DouYinCommodityDetailTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * One goods_detail payload shared by the tests. The three shop scores 4.8, 4.2 and 3.9 are
     * chosen to fall into three different levels, which the first test expects as 高, 中 and 低.
     */
    private val detail = """{"item_pic":"","product_title":"抽纸","end_price":"9.90","sales":"120",
        "is_open_dycommission":"1","commission_balance":"0.50","shop_name":"抖音小店",
        "shop_total_score":{"product_score":{"score":"4.8"},"service_score":{"score":"4.2"},"logistics_score":{"score":"3.9"}}}"""

    @Test
    fun detailShowsTheGoodsAndItsSharePasswordIsCopied() {
        backend.ok("api/douyin/goods_detail", detail)
        backend.ok("api/douyin/goods_link", """{"dy_deeplink":"snssdk1128://goods","dy_password":"8.90 复制口令"}""")

        val screen = open { DouYinCommodityDetailActivity.startActivity(it, itemId = "g1") }
        val price = screen.findViewById<TextView>(R.id.commodityPriceView)
        // The detail arrives asynchronously, so a non-empty price is the sign that it has been
        // bound before any view is read.
        waitFor { price.text.isNotEmpty() }

        assertEquals("g1", backend.sent("api/douyin/goods_detail")["item_id"])
        // The expected texts follow the payload: end_price 9.90 as is, sales 120 prefixed with 销量,
        // and commission_balance 0.50 prefixed with ¥.
        assertEquals(listOf("9.90", "销量120", "¥0.50", "高", "中", "低"),
            listOf(R.id.commodityPriceView, R.id.saleNumberView, R.id.sharePriceView, R.id.commodityScoreLevel,
                R.id.serviceScoreLevel, R.id.logisticsScoreLevel).map { screen.findViewById<TextView>(it).text.toString() })
        screen.findViewById<View>(R.id.sharePriceLayout).performClick()
        // The share tap needs the goods_link reply before its dialog appears, so waiting for the
        // confirm button avoids reading an older dialog.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.confirmTextView) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("8.90 复制口令", dialog.findViewById<TextView>(R.id.contentTextView).text.toString())
        dialog.findViewById<TextView>(R.id.confirmTextView).performClick()

        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("8.90 复制口令", clip.getItemAt(0).text.toString())
        assertEquals("g1", backend.sent("api/douyin/goods_link")["item_id"])
    }

    @Test
    fun buyOpensTheGoodsLinkAndServerErrorsAreShown() {
        backend.ok("api/douyin/goods_detail", detail)
        // answer sets a whole reply body, here with a non-zero errcode, so the tap should show
        // errmsg as a toast instead of opening a link.
        backend.answer("api/douyin/goods_link", """{"errcode":400,"errmsg":"商品已下架","data":{}}""")
        val screen = open { DouYinCommodityDetailActivity.startActivity(it, itemId = "g1") }
        waitFor { screen.findViewById<TextView>(R.id.commodityPriceView).text.isNotEmpty() }

        screen.findViewById<View>(R.id.buyCommodityLayout).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "商品已下架" }

        // Replacing the goods_link reply lets the same screen be tapped again. An empty
        // dy_password still opens dy_deeplink as an ACTION_VIEW intent.
        backend.ok("api/douyin/goods_link", """{"dy_deeplink":"snssdk1128://goods","dy_password":""}""")
        screen.findViewById<View>(R.id.buyCommodityLayout).performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val link = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "snssdk1128://goods", link.action to link.dataString)
    }

    @Test
    fun theDetailPageIsOpenedFromItsAddress() {
        // Inserts a detail_url field ahead of shop_name in the shared payload, which keeps the
        // JSON valid.
        backend.ok("api/douyin/goods_detail", detail.replace("\"shop_name\"", "\"detail_url\":\"https://goods.example/d1\",\"shop_name\""))
        val screen = open { DouYinCommodityDetailActivity.startActivity(it, itemId = "g1") }
        // The platform WebView is reached through the X5WebView's view, and its shadow records the
        // last URL loaded into it.
        val page = shadowOf(screen.findViewById<X5WebView>(R.id.webView).view as WebView)
        waitFor { screen.findViewById<TextView>(R.id.commodityPriceView).text.isNotEmpty() }

        assertEquals("https://goods.example/d1", page.lastLoadedUrl)
    }

    @Test
    fun aDetailTheServerRefusesShowsItsMessage() {
        // With errcode 404 no detail is bound, so the test only waits for the errmsg toast.
        backend.answer("api/douyin/goods_detail", """{"errcode":404,"errmsg":"商品不存在","data":""}""")
        open { DouYinCommodityDetailActivity.startActivity(it, itemId = "gone") }
        waitFor { ShadowToast.getTextOfLatestToast() == "商品不存在" }
    }
}
