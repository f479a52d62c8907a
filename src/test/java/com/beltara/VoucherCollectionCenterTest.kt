/*
 * Robolectric tests of the coupon centre for shop 5, fed by the Backend rule's stubbed server
 * paths. The first test checks the listed coupon row, the fields of the list requests, and the two
 * screens that a row tap and the right button start. The second checks that a server refusal
 * reaches the user as a toast.
 */
package com.beltara

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltara.activity.VoucherCollectionCenterActivity
import com.cyvenia.oem.R
import com.draderia.activity.NearShopMerchantCouponActivity
import com.draderia.activity.NearShopMerchantDetailsCouponDetailsActivity
import com.landalix.rows
import org.junit.Assert.assertEquals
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
class VoucherCollectionCenterTest {
    /**
     * The Robolectric application, used only as the context for the centre's intent.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A JUnit rule, so stubs and recorded requests are set up around each test.
     */
    @get:Rule
    val backend = Backend()

    /** The coupon centre as the "aroundshop_coupon_view" button opens it for shop 5. */
    private fun centre() = start(VoucherCollectionCenterActivity::class.java,
        Intent(app, VoucherCollectionCenterActivity::class.java).putExtra("shopId", "5"))

    @Test
    fun theShopsCouponsAreListedAndOneOpensItsDetail() {
        backend.ok("api/aroundshopcoupon/center", """{"data":[{"id":"31","price":"¥10","title":"满100减10","time":"2024-12-31前有效",
            "received_number":"12","aroundshop":{"id":"5"}}]}""")
        val centre = centre()
        val list = centre.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills asynchronously after the server answer, so the test polls before reading
        // rows.
        waitFor { list.rows().isNotEmpty() }
        // The title comes straight from "title", and the number view prefixes received_number:
        // "12" becomes "已领取12".
        assertEquals("满100减10" to "已领取12", list.rows()[0].let {
            it.findViewById<TextView>(R.id.titleTextView).text.toString() to it.findViewById<TextView>(R.id.numberTextView).text.toString() })
        // The centre asks the same path at least twice, once per type.
        waitFor { backend.server.requests().count { it.path == "/api/aroundshopcoupon/center" } >= 2 }
        // The values are compared as a set, so neither their order nor a repeated request changes
        // the result.
        assertEquals(setOf("shop", "more"), backend.server.requests().filter { it.path == "/api/aroundshopcoupon/center" }.map { it.fields["type"] }.toSet())
        // shop_id is the "5" from the intent extra, and the page starts at "1".
        assertEquals("5" to "1", backend.sent("api/aroundshopcoupon/center").let { it["shop_id"] to it["page"] })

        // Under Robolectric the click records the started intent rather than showing the screen,
        // and nextStartedActivity pops it.
        list.rows()[0].performClick()
        val detail = shadowOf(centre).nextStartedActivity
        assertEquals(NearShopMerchantDetailsCouponDetailsActivity::class.java.name, detail.component?.className)
        // The shop id is passed through from the centre's extra, and the coupon id "31" comes from
        // the tapped row.
        assertEquals("5" to "31", detail.getStringExtra("shopId") to detail.getStringExtra("id"))

        centre.click(R.id.rightLayout)
        assertEquals(NearShopMerchantCouponActivity::class.java.name, shadowOf(centre).nextStartedActivity.component?.className)
    }

    @Test
    fun theServersRefusalOfTheCouponsIsShown() {
        // The whole envelope is given here, so the non-200 errcode and its errmsg reach the
        // screen.
        backend.answer("api/aroundshopcoupon/center", """{"errcode":401,"errmsg":"请先登录","data":{}}""")
        centre()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }
}
