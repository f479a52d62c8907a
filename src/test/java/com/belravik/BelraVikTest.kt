/*
 * Robolectric tests of the video-membership screens, driven by a scripted Backend: home, class
 * list, item list, item detail, brand page, order list and order detail. Each screen the app
 * starts is read from a plain caller activity's shadow, even when another screen started it,
 * checked by class name in next and then built. WeChat payment is faked with WeChatApp: a test
 * waits for the app's pay request, then creates WXPayEntryActivity with a PayResp whose errCode is
 * 0. waitFor polls until background requests and their answers land, and rows lays out a
 * RecyclerView so its children can be read and clicked.
 */
package com.belravik

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belravik.activity.BelraVikActivity
import com.belravik.activity.BelraVikAllClassificationActivity
import com.belravik.activity.BelraVikDetailActivity
import com.belravik.activity.BelraVikDetailTwoActivity
import com.belravik.activity.BelraVikListActivity
import com.belravik.activity.BelraVikOrderActivity
import com.belravik.activity.BelraVikOrderDetailActivity
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXPayEntryActivity
import com.cyvenia.oem.wxapi.WeChatApp
import com.main.activity.MainActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelpay.PayResp
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.online
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class BelraVikTest {
    @get:Rule
    val backend = Backend()

    /**
     * A bare activity that supplies the context for intents and the shadow that started intents
     * are read from.
     */
    private val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The next screen the app started, built as Android would start it. */
    private fun <A : Activity> next(type: Class<A>, intent: Intent? = shadowOf(caller).nextStartedActivity): A {
        // Fails when the app started a different screen than expected, or none at all (intent
        // null).
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun rows(list: RecyclerView): List<View> {
        // Measuring with 0 (UNSPECIFIED) and laying out a 1080x5000 box binds enough rows for
        // childCount to cover these short lists.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The default detail item: price 19.80, with a deduction of 5 offered but switched off (is_ded
     * 0).
     */
    private val item = """{"id":"5","title":"视频月卡","backimage":"","show_banner":"1","price":"19.80","old_price":"25","buy_num":"100",
        "type":"recharge","de_price":"5","de_types_list":"yes","customer":"QQ 10001","content":"<p>说明</p>",
        "ded_info":{"ded_title":"礼品卡","user_ded_balance":"3","is_ded":"0"}}"""

    private fun detail(item: String = this.item): BelraVikDetailActivity {
        backend.ok("api/videovip/detail", item)
        val page = next(BelraVikDetailActivity::class.java, Intent(caller, BelraVikDetailActivity::class.java).putExtra("id", "5"))
        // A filled centerText shows the detail answer has been bound.
        waitFor { page.text(R.id.centerText).isNotEmpty() }
        return page
    }

    @Test
    fun theHomeShowsItsClassesAndARecommendedItemOpensItsDetail() {
        backend.ok("api/videovip/index", """{"title":"影视会员","content":"","banner":[],"class_list":[{"id":"0","class_name":"全部"},
            {"id":"2","class_name":"腾讯视频"}],"hot_item":[],"recom_item":[{"id":"5","title":"视频月卡","backimage":"","price":"19.80","old_price":"25"}]}""")
        val home = Robolectric.buildActivity(BelraVikActivity::class.java, Intent(caller, BelraVikActivity::class.java)).setup().get()
        // The two entries of class_list become two pages.
        waitFor { home.findViewById<ViewPager>(R.id.viewPager).adapter?.count == 2 }
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows(list).size == 1 }

        rows(list)[0].performClick()

        assertEquals("影视会员", home.text(R.id.titleTextView))
        // home was built directly rather than through next, so its own shadow carries the detail
        // intent with the id of the clicked recommendation.
        assertEquals(BelraVikDetailActivity::class.java.name to "5", shadowOf(home).nextStartedActivity.let { it.component?.className to it.getStringExtra("id") })
    }

    @Test
    fun anItemIsBoughtWithWeChatAndItsOrderOpens() {
        // Installed before paying so WeChatApp.nextRequest can capture the app's pay call.
        WeChatApp.install()
        backend.ok("api/videovip/pay", """{"pay_type":"wechat","order_id":"VR1","wx_pay_data":{"appId":"wx00000000000000aa","partnerId":"1900000109",
            "prepayId":"wx201410272009395522657a690389285100","packageValue":"Sign=WXPay","nonceStr":"5K8264ILTKCH16CQ","timeStamp":"1412000000","sign":"C380BEC2"}}""")
        val page = detail()
        assertEquals("5", backend.sent("api/videovip/detail")["id"])
        assertEquals(listOf("视频月卡", "¥19.80", "19.80"), listOf(page.text(R.id.titleTextView), page.text(R.id.priceTextView), page.text(R.id.payMoneyView)))

        // addTextView raises the number from 1 to 2, hence num 2 below and 39.60 = 2 × 19.80.
        page.click(R.id.addTextView)
        page.findViewById<EditText>(R.id.inputAccountView).setText("13800000000")
        page.click(R.id.weChatPayLayout)
        page.click(R.id.confirmTextView)
        var request: Intent? = null
        // request keeps the first intent captured, so later polls don't take another one off the
        // queue.
        waitFor { request = request ?: WeChatApp.nextRequest(); request != null }
        assertEquals(mapOf("id" to "5", "num" to "2", "account" to "13800000000", "pay_type" to "wechat", "is_ded" to "0", "remarks" to ""),
            backend.sent("api/videovip/pay").filterKeys { it in setOf("id", "num", "account", "pay_type", "is_ded", "remarks") })
        assertEquals("39.60", page.text(R.id.payMoneyView))

        // A success answer shows the toast, opens the order detail for order_id VR1 and finishes
        // the detail page.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create()
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals("VR1", shadowOf(caller).nextStartedActivity.getStringExtra("id"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun aClassListsItsItemsAndAnItemOpensItsDetail() {
        backend.ok("api/videovip/allclass", """[{"id":"3","class_name":"视频会员","img":"","tips":"月卡 季卡"}]""")
        backend.ok("api/videovip/items", """[{"id":"5","title":"视频月卡","backimage":"","price":"19.80","old_price":"25"}]""")

        BelraVikAllClassificationActivity::class.java.let { next(it, Intent(caller, it)) }.run {
            val list = findViewById<RecyclerView>(R.id.recyclerView)
            waitFor { list.adapter?.itemCount == 1 }
            rows(list)[0].run { assertEquals("视频会员" to "月卡 季卡", text(R.id.titleTextView) to text(R.id.subTitleText)); performClick() }
        }
        val items = next(BelraVikListActivity::class.java)
        val list = items.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals("视频会员", items.text(R.id.centerText))
        // The list screen asks for the first page of the clicked class, id 3.
        assertEquals("3" to "1", backend.sent("api/videovip/items").let { it["cid"] to it["page"] })
        rows(list)[0].run {
            assertEquals(listOf("视频月卡", "¥19.80", "原价:¥25"), listOf(text(R.id.titleTextView), text(R.id.nowPriceText), text(R.id.oldPriceText)))
            performClick()
        }
        assertEquals("5", shadowOf(caller).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun anOrderOpensItsDetailWhereAWaitingOrderIsCancelled() {
        backend.ok("api/videovip/orders", """[{"order_number":"VR1","title":"视频月卡","price":"19.80","old_price":"25","status":"wait",
            "status_msg":"待支付","createtime":"2024-05-01 10:00"}]""")
        backend.ok("api/videovip/orderdetail", """{"order_number":"VR1","title":"视频月卡","price":"19.80","num":"1","account":"13800000000",
            "status":"wait","status_msg":"待支付","pay_price":"19.80","ded_info":{"is_ded":"0"}}""")
        backend.answer("api/videovip/ordercancel", """{"errcode":200,"errmsg":"订单已取消","data":""}""")

        val orders = BelraVikOrderActivity::class.java.let { next(it, Intent(caller, it)) }
        fun list() = orders.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list()?.adapter?.itemCount == 1 }
        // The first orders request asks for every type, 10 per page.
        assertEquals("all" to "10", backend.server.requests().first { it.path == "/api/videovip/orders" }.fields.let { it["type"] to it["limit"] })
        rows(list())[0].run {
            // An order in wait status shows its cancel button in the row.
            assertEquals(listOf("订单号码：VR1", "待支付", View.VISIBLE), listOf(text(R.id.orderNumberText), text(R.id.payStatusText), findViewById<View>(R.id.cancelTextView).visibility))
            performClick()
        }

        val order = next(BelraVikOrderDetailActivity::class.java)
        // The confirm button turns visible once the order detail has loaded.
        waitFor { order.findViewById<View>(R.id.confirmTextView).visibility == View.VISIBLE }
        assertEquals("VR1", backend.sent("api/videovip/orderdetail")["order_number"])
        assertEquals("充值账号：13800000000", order.text(R.id.accountTextView))
        order.click(R.id.cancelTextView)
        // A successful cancel posts order_number, toasts the server's message and closes the
        // detail.
        waitFor { order.isFinishing }
        assertEquals("VR1", backend.sent("api/videovip/ordercancel")["order_number"])
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedPageOfOrdersIsAskedForAgainOnTheNextLoadMore() {
        val row = """{"order_number":"VR1","title":"视频月卡","price":"19.80","status":"success","status_msg":"充值成功","createtime":"2024-05-01 10:00"}"""
        backend.ok("api/videovip/orders", "[$row]")
        val orders = BelraVikOrderActivity::class.java.let { next(it, Intent(caller, it)) }
        val list = orders.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }
        // Feeds the refresh layout 100 unconsumed scroll pixels from the list, which starts a load
        // more.
        fun more() = (list.parent as SmartRefreshLayout).onNestedScroll(list, 0, 0, 0, 100)

        backend.answer("api/videovip/orders", """{"errcode":500,"errmsg":"服务器繁忙","data":""}""")
        more()
        waitFor { ShadowToast.getTextOfLatestToast() == "服务器繁忙" }
        backend.ok("api/videovip/orders", "[${row.replace("VR1", "VR2")}]")
        more()
        waitFor { list.adapter?.itemCount == 2 }

        // The pages sent are 1 on open, 2 that failed and 2 again: the page number only advances
        // after a page arrives.
        assertEquals(listOf("1", "2", "2"), backend.server.requests().filter { it.path == "/api/videovip/orders" && it.fields["type"] == "all" }.map { it.fields["page"] })
    }

    @Test
    fun theNumberStaysAtLeastOneAndTheDeductionComesOffTheAmount() {
        // With is_ded 1 the deduction is on from the start: 19.80 − 5 = 14.80.
        val page = detail(item.replace("\"is_ded\":\"0\"", "\"is_ded\":\"1\""))
        assertEquals("14.80", page.text(R.id.payMoneyView))

        // At 1 the number refuses to go lower and shows a toast.
        page.click(R.id.reduceTextView)
        assertEquals("数量不能再减了！" to "1", ShadowToast.getTextOfLatestToast() to page.text(R.id.numberTextView))
        page.click(R.id.addTextView)
        // Two units with the deduction: 2 × 19.80 − 5 = 34.60.
        assertEquals("34.60", page.text(R.id.payMoneyView))
        page.click(R.id.deductionLayout)
        // Tapping the deduction row turns it off, giving back the full 39.60.
        assertEquals("39.60", page.text(R.id.payMoneyView))
    }

    @Test
    fun withNoPayChannelOrARefusedOrderNothingIsPaid() {
        // With both pay channels switched off, the detail warns and hides both pay rows.
        PreferenceHelper.getInstance(caller).put("alipayOpen", "0")
        PreferenceHelper.getInstance(caller).put("wxpayOpen", "0")
        backend.answer("api/videovip/pay", """{"errcode":400,"errmsg":"库存不足","data":""}""")
        val page = detail()
        assertEquals("请后台配置支付通道选项", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE to View.GONE, page.findViewById<View>(R.id.aliPayLayout).visibility to page.findViewById<View>(R.id.weChatPayLayout).visibility)

        page.click(R.id.confirmTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "库存不足" }
        // A refused order starts no screen.
        assertNull(shadowOf(caller).nextStartedActivity)
    }

    @Test
    fun aBrandItemIsOrderedAndTheOrderIsPaidFromItsDetail() {
        WeChatApp.install()
        // The brand list holds the default item and a copy with id 6; the pay request below
        // carries id 5, so the first one is chosen.
        backend.ok("api/videovip/brand", """{"brand_name":"某视频","list":[$item,${item.replace("\"5\"", "\"6\"")}]}""")
        backend.ok("api/videovip/pay", """{"pay_type":"alipay","order_id":"VR2"}""")
        backend.ok("api/videovip/orderdetail", """{"order_number":"VR2","title":"视频月卡","status":"wait","status_msg":"待支付","ded_info":{}}""")
        backend.ok("api/videovip/orderpay", """{"pay_type":"wechat","order_id":"VR2","wx_pay_data":{"appId":"wx00000000000000aa","partnerId":"1900000109",
            "prepayId":"wx201410272009395522657a690389285100","packageValue":"Sign=WXPay","nonceStr":"5K8264ILTKCH16CQ","timeStamp":"1412000000","sign":"C380BEC2"}}""")

        val brand = next(BelraVikDetailTwoActivity::class.java, Intent(caller, BelraVikDetailTwoActivity::class.java).putExtra("title", "某视频").putExtra("brandId", "9"))
        waitFor { brand.text(R.id.brandNameText) == "某视频" }
        assertEquals("9", backend.sent("api/videovip/brand")["brand_id"])
        // One unit of the first item: 19.80.
        assertEquals("19.80", brand.text(R.id.payMoneyView))
        brand.click(R.id.confirmTextView)
        waitFor { brand.isFinishing }
        assertEquals("5" to "alipay", backend.sent("api/videovip/pay").let { it["id"] to it["pay_type"] })

        // After ordering, the brand page finishes and the order detail opens, where the same order
        // is paid again through orderpay by WeChat.
        val order = next(BelraVikOrderDetailActivity::class.java)
        waitFor { order.findViewById<View>(R.id.confirmTextView).visibility == View.VISIBLE }
        order.click(R.id.weChatPayLayout)
        order.click(R.id.confirmTextView)
        var request: Intent? = null
        waitFor { request = request ?: WeChatApp.nextRequest(); request != null }
        assertEquals(listOf("VR2", "wechat"), backend.sent("api/videovip/orderpay").let { listOf(it["order_number"], it["pay_type"]) })
        Robolectric.buildActivity(WXPayEntryActivity::class.java, WeChatApp.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).create()
        assertEquals("VR2", shadowOf(caller).nextStartedActivity.getStringExtra("id"))
        assertTrue(order.isFinishing)
    }

    @Test
    fun theTabsOfARecreatedMainScreenStillAskForTheirOwnClassAndOrders() {
        online()
        // Builds one bottom-tab entry whose caption is its own type.
        fun tab(type: String) = """{"type":"$type","need_login":"0","type_arg":{"caption":"$type","check_ico":"","unchecked":""},"func_arg":{}}"""
        backend.ok("api/app/bottomtab", """{"focus_index":"0","layout":[${tab("video_member_view")},${tab("video_order_view")}]}""")
        backend.ok("api/videovip/index", """{"title":"影视会员","content":"","banner":[],"class_list":[{"id":"0","class_name":"全部"},
            {"id":"2","class_name":"腾讯视频"}],"hot_item":[],"recom_item":[]}""")
        backend.ok("api/videovip/items", "[]")
        backend.ok("api/videovip/orders", "[]")
        fun sent(path: String, field: String) = backend.server.requests().filter { it.path == "/api/videovip/$path" }.map { it.fields[field] }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(caller, MainActivity::class.java)).setup()
        // On each creation the member tab asks for items once, with class id 2, and the order tab
        // asks twice, with types all then wait.
        waitFor { sent("items", "cid").size == 1 && sent("orders", "type").size == 2 }

        main.recreate()

        waitFor { sent("items", "cid").size >= 2 && sent("orders", "type").size >= 4 }
        // After recreation the requests repeat with the same arguments, so the restored tabs still
        // carry their own class and order types.
        assertEquals(listOf("2", "2"), sent("items", "cid").take(2))
        assertEquals(listOf("all", "wait", "all", "wait"), sent("orders", "type").take(4))
    }
}
