/*
 * Checks the map helper's coordinate conversion against fixed expected values within 1e-5. It
 * checks that opening the navigation app sends an intent to that app's package, with the
 * destination built from the converted pair, and that a missing map app is reported by a toast.
 */
package com.utils

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapHelperTest {

    @Test
    fun baiduGetsTheConvertedDestinationAndAMissingAppIsToasted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val baidu = MapHelper.gaoDeToBaidu(39.90865673957631, 116.39762729119315)
        assertEquals(39.915, baidu[0], 1e-5)
        assertEquals(116.404, baidu[1], 1e-5)

        // Longitude is passed before latitude here, yet the destination query lists the latitude
        // first.
        MapHelper.openBaiDuMap(activity, "我的位置", baidu[1], baidu[0], "天安门")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.baidu.BaiduMap", intent.`package`)
        assertEquals("latlng:${baidu[0]},${baidu[1]}|name:天安门", intent.data!!.getQueryParameter("destination"))

        // Makes intents that nothing resolves fail, so the next map app counts as not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        MapHelper.openTenCentMap(activity, "我的位置", 39.9, 116.4, "天安门")
        assertEquals("请先安装腾讯地图", ShadowToast.getTextOfLatestToast())
    }
}
