/*
 * Walks the video screens end to end under Robolectric against the Backend rule, which serves
 * stubbed replies and records the fields each request sent. A bare caller activity starts each
 * flow. open checks the target of the next started intent and builds that screen from it. rows
 * lays out a RecyclerView so its rows exist to read and click. The flows covered are: browse,
 * detail, buy; the class tree leading to a tabbed list; the order list leading back to a video;
 * and WeChat payment answered through WXPayEntryActivity.
 */
package com.video

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXPayEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.video.activity.VideoActivity
import com.video.activity.VideoClassificationActivity
import com.video.activity.VideoDetailsActivity
import com.video.activity.VideoListActivity
import com.video.activity.VideoOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    @get:Rule
    val backend = Backend()

    /**
     * Every flow begins from this activity, and its shadow is where open takes the next started
     * intent from.
     */
    private val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Robolectric records started intents for the whole application, so the caller's shadow also
     * yields intents started by screens opened later. That is why start can be empty when a click
     * in the previous screen has already started the target.
     */
    private fun <A : Activity> open(start: () -> Unit, type: Class<A>): A {
        start()
        val intent: Intent = shadowOf(caller).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView creates no child views until it is measured and laid out. The 1080 by
        // 5000 box is tall enough for every row these tests expect.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The url the page handed to the player. */
    private fun VideoView.url() = BaseVideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(this)

    @Test
    fun videoIsBrowsedBoughtAndPlayed() {
        backend.ok("api/video/category", """[{"id":"1","name":"电影","img":""},{"id":"2","name":"综艺","img":""}]""")
        backend.ok("api/video/lists", """[{"id":"7","title":"长城","cover":"","price":"9.90","free_type":"pay"}]""")
        backend.ok("api/video/detail", """{"title":"长城","cover":"","file":"https://v.example.com/7.mp4","detail":"<p>介绍</p>",
            "price":"9.90","free_type":"pay","btn_label":"立即购买"}""")
        // answer takes the whole reply, with its own errcode and errmsg, where ok takes only the
        // data part. Here errmsg is the text the purchase toast must show.
        backend.answer("api/video/pay", """{"errcode":200,"errmsg":"购买成功","data":{"pay_type":"none","order_id":"V1"}}""")

        val home = open({ VideoActivity.startActivity(caller) }, VideoActivity::class.java)
        fun grid() = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Only one video is stubbed, so the grid settles at one item.
        waitFor { grid()?.adapter?.itemCount == 1 }
        // each class's page asks for its first page of videos
        assertEquals(listOf("1" to "1", "2" to "1"), backend.server.requests().filter { it.path == "/api/video/lists" }.map { it.fields["cid"] to it.fields["page"] })
        rows(grid())[0].run { assertEquals("长城" to "¥9.90", text(R.id.titleTextView) to text(R.id.priceTextView)); performClick() }

        // The row click has already started the detail screen, so nothing more is started here.
        val detail = open({}, VideoDetailsActivity::class.java)
        // The pay bar turning visible shows that the detail reply has been applied.
        waitFor { detail.findViewById<View>(R.id.payRootLayout).visibility == View.VISIBLE }
        assertEquals("7", backend.sent("api/video/detail")["id"])
        // The file url from the detail reply is handed to the player as it is.
        assertEquals("https://v.example.com/7.mp4", detail.findViewById<VideoView>(R.id.videoView).url())
        assertEquals("¥9.90" to "立即购买", detail.window.decorView.run { text(R.id.priceTextView) to text(R.id.tipTextView) })

        // With pay_type none, the purchase completes without a payment app and the page asks for
        // the detail again, which makes the second detail call.
        detail.findViewById<View>(R.id.payRootLayout).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "购买成功" }
        assertEquals("7", backend.sent("api/video/pay")["id"])
        waitFor { backend.paths().count { it == "/api/video/detail" } == 2 }
    }

    @Test
    fun aTappedChildClassOpensTheClassListOnItsTab() {
        backend.ok("api/video/allcategory", """[{"id":"1","name":"电影","img":"","children":[{"id":"11","name":"动作"},{"id":"12","name":"喜剧"}]},
            {"id":"2","name":"综艺","img":"","children":[{"id":"21","name":"访谈"},{"id":"22","name":"真人秀"}]}]""")
        backend.ok("api/video/category", """[{"id":"21","name":"访谈"},{"id":"22","name":"真人秀"}]""")
        backend.ok("api/video/lists", "[]")

        val classes = open({ VideoClassificationActivity.startActivity(caller) }, VideoClassificationActivity::class.java)
        val titles = classes.findViewById<RecyclerView>(R.id.titleRecyclerView)
        // Two top classes come back, so the title list has two rows.
        waitFor { titles.adapter?.itemCount == 2 }
        // Tapping the second title shows only that class, with its children as a nested list
        // inside its row.
        rows(titles)[1].performClick()
        val row = rows(classes.findViewById(R.id.listRecyclerView)).single()
        assertEquals("综艺", row.text(R.id.titleTextView))
        rows(row.findViewById(R.id.recyclerView)).map { it.text(R.id.titleTextView) }.also { assertEquals(listOf("访谈", "真人秀"), it) }
        // The second child is tapped, so the class list should open on tab index 1.
        rows(row.findViewById(R.id.recyclerView))[1].performClick()

        val list = open({}, VideoListActivity::class.java)
        waitFor { list.findViewById<ViewPager>(R.id.viewPager).adapter?.count == 2 }
        // The list screen asks for the tapped class's children with the parent id 2 as pid. Their
        // two names become the pager's two tabs.
        assertEquals("2", backend.sent("api/video/category")["pid"])
        assertEquals("综艺", list.window.decorView.text(R.id.centerText))
        assertEquals(1, list.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun aBoughtVideoOpensItsVideo() {
        backend.ok("api/video/orderlist", """[{"order_id":"V1","video_id":"7","title":"长城","cover":"","price":"9.90",
            "createtime":"2024-05-01 10:00","balance_label":"¥9.90"}]""")

        val orders = open({ VideoOrderActivity.startActivity(caller) }, VideoOrderActivity::class.java)
        val list = orders.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }
        // The order list loads from page 1.
        assertEquals("1", backend.sent("api/video/orderlist")["page"])
        rows(list)[0].run {
            assertEquals(listOf("订单编号：V1", "下单时间：2024-05-01 10:00", "实际支付：¥9.90"),
                listOf(text(R.id.orderNumberText), text(R.id.timeTextView), text(R.id.payMoneyText)))
            performClick()
        }
        // Only the video id is carried to the screen that opens.
        assertEquals("7", shadowOf(caller).nextStartedActivity.getStringExtra("videoId"))
    }

    /**
     * Stubs the whole detail reply and opens the detail screen straight for video 7.
     */
    private fun detail(json: String): VideoDetailsActivity {
        backend.answer("api/video/detail", json)
        return open({ VideoDetailsActivity.startActivity(caller, videoId = "7") }, VideoDetailsActivity::class.java)
    }

    @Test
    fun aBoughtVideoHasNoPayButtonAndTheServersRefusalIsShown() {
        val bought = detail("""{"errcode":200,"errmsg":"","data":{"title":"长城","file":"https://v.example.com/7.mp4","free_type":"purchased"}}""")
        // The player receiving a url shows the purchased reply was applied. The pay bar is then
        // INVISIBLE, not GONE.
        waitFor { bought.findViewById<VideoView>(R.id.videoView).url() != null }
        assertEquals(View.INVISIBLE, bought.findViewById<View>(R.id.payRootLayout).visibility)

        // A reply with errcode 400 has its errmsg shown as a toast.
        detail("""{"errcode":400,"errmsg":"视频已下架","data":""}""")
        waitFor { ShadowToast.getTextOfLatestToast() == "视频已下架" }
    }

    @Test
    fun aWeChatPaymentReloadsTheVideoOnlyOncePaid() {
        WeChatApp.install()
        // A wechat pay_type makes the purchase go through WeChat instead of completing at once.
        backend.ok("api/video/pay", """{"pay_type":"wechat","order_id":"V1","wx_pay_data":{"appId":"wx00000000000000aa","partnerId":"1900000109",
            "prepayId":"wx201410272009395522657a690389285100","packageValue":"Sign=WXPay","nonceStr":"5K8264ILTKCH16CQ","timeStamp":"1412000000","sign":"C380BEC2"}}""")
        val page = detail("""{"errcode":200,"errmsg":"","data":{"title":"长城","file":"https://v.example.com/7.mp4","price":"9.90","free_type":"pay"}}""")
        // A reload after a successful payment shows up as a second detail call.
        fun detailCalls() = backend.paths().count { it == "/api/video/detail" }
        fun payAndAnswer(errCode: Int) {
            page.findViewById<View>(R.id.payRootLayout).performClick()
            var request: Intent? = null
            // request keeps the first non-null value, so the wait ends once WeChat has been asked
            // to pay.
            waitFor { request = request ?: WeChatApp.nextRequest(); request != null }
            // WeChatApp.answer builds the intent WeChat would send back. Creating
            // WXPayEntryActivity from that intent delivers the PayResp with the given code.
            Robolectric.buildActivity(WXPayEntryActivity::class.java, WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { this.errCode = errCode })).create()
        }
        waitFor { page.findViewById<View>(R.id.payRootLayout).visibility == View.VISIBLE }

        // In the WeChat SDK, -2 is a cancel, so the detail is not reloaded. A code of 0 is success
        // and must trigger the reload.
        payAndAnswer(-2)
        assertEquals(1, detailCalls())
        payAndAnswer(0)
        waitFor { detailCalls() == 2 }
    }
}
