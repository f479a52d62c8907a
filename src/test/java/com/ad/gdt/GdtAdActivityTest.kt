/*
 * Each case opens the ad screen through its own startActivity with a channel and an ad type, then
 * idles the main looper so the screen's load attempt settles before checking it. With no ad
 * available, only the qq interstitial types finish the screen and toast the reason. Other channels
 * and types leave the screen open and show no toast at all.
 */
package com.ad.gdt

import com.belnelio.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The ad screen on the GDT stand-in, which never has an ad. */
@RunWith(RobolectricTestRunner::class)
class GdtAdActivityTest {
    private fun openAd(adChannel: String, adType: String): GdtAdActivity {
        val ad = open<GdtAdActivity> { GdtAdActivity.startActivity(it, adChannel, adType, "9001", "5", "taskCenter") }
        ShadowLooper.idleMainLooper()
        return ad
    }

    @Test
    fun interstitialsWithoutAnAdCloseWithTheReasonAndOtherChannelsOrTypesShowNothing() {
        for (type in listOf("FullScreenInterstitialAd", "InterstitialAd")) {
            ShadowToast.reset()
            val ad = openAd("qq", type)
            // The ad type is the assertion message, so a failure names the loop pass that broke.
            assertEquals(type, true, ad.isFinishing)
            assertEquals(type, "暂无广告", ShadowToast.getTextOfLatestToast())
        }
        ShadowToast.reset()
        for (screen in listOf(openAd("csj", "RewardVideo"), openAd("qq", "SplashAd"))) {
            assertFalse(screen.isFinishing)
        }
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
