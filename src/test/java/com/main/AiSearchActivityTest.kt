/*
 * Robolectric tests of the screen that shows a recognised product, passed in as an AiSearchBean
 * extra. open builds the bean with fixed prices and a chosen share_show. The tests check the
 * formatted prices, whether the cashback line shows, and that confirm starts the search results
 * with the title as keyword and closes this screen.
 */
package com.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cyvenia.oem.R
import com.main.activity.AiSearchActivity
import com.telrozo.activity.TelroZoSearchResultActivity
import com.viewmodel.bean.AiSearchBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AiSearchActivityTest {

    /**
     * share_show 1 shows the share_string text and 0 hides it. Every other field stays the same
     * across both tests.
     */
    private fun open(shareShow: Int): AiSearchActivity {
        val bean = AiSearchBean().apply {
            title = "保温杯"; item_type = "1"; end_price = "19.9"; old_price = "29.9"; coupon_price = "10"
            share_show = shareShow; share_string = "分享赚1.2"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AiSearchActivity::class.java).putExtra("bean", bean)
        return Robolectric.buildActivity(AiSearchActivity::class.java, intent).setup().get()
    }

    private fun AiSearchActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theRecognisedCommodityShowsAndSearchOpensItsResults() {
        val activity = open(1)

        // The end price and the old price are both shown with a ¥ prefix. coupon_price is not
        // checked.
        assertEquals("¥19.9" to "¥29.9", activity.text(R.id.commodityPriceView) to activity.text(R.id.commodityOldPrice))
        // Only the end of the title is checked, so text may be put before it.
        assertTrue(activity.text(R.id.commodityTitleView).endsWith("保温杯"))
        assertEquals("分享赚1.2", activity.text(R.id.returnMoneyView))

        activity.findViewById<View>(R.id.confirmTextView).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TelroZoSearchResultActivity::class.java.name, next.component?.className)
        assertEquals("保温杯" to "1", next.getStringExtra("keyWord") to next.getStringExtra("item_type"))
        // Confirm closes this screen after it starts the results.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCashbackHidesUnlessShareShowIsOneAndCancelCloses() {
        val activity = open(0)

        assertEquals(View.GONE, activity.findViewById<View>(R.id.returnMoneyView).visibility)
        activity.findViewById<View>(R.id.cancelTextView).performClick()
        assertTrue(activity.isFinishing)
    }
}
