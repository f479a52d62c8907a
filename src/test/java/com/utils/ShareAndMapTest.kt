/*
 * Checks two dialog helpers inside a bare FragmentActivity. The share dialog hands a web-page
 * message to WeChat, which WeChatApp records as a request. The distance prompt starts a map app
 * with the destination in that app's own coordinates. click() presses a view in the most recently
 * shown dialog, so each prompt is reopened before the next button is pressed. Expected coordinates
 * are derived through MapHelper.gaoDeToBaidu rather than fixed numbers.
 */
package com.utils

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WeChatApp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShareAndMapTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Always acts on the latest dialog, so the dialog in question must have been shown last.
     */
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun shareDialogSendsTheWebPageToWeChat() {
        WeChatApp.install()
        val clicked = mutableListOf<Int>()
        // The callback collects the ids of the layouts clicked, which is checked to be only the
        // friends layout.
        CommonShareDialogHelper.commonShareDialog(activity, activity.getString(R.string.wx_appid), "好物推荐", "",
            "https://example.com/goods/1", "一起来看看") { clicked += it }

        click(R.id.shareFriendsLayout)
        var request = WeChatApp.nextRequest()
        // Polls up to 200 times at 10 ms, idling the main looper each time, because the request is
        // sent asynchronously after the click.
        repeat(200) {
            if (request == null) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); request = WeChatApp.nextRequest() }
        }

        val req = SendMessageToWX.Req(request!!.extras)
        // The friends layout sends to the timeline scene, with title, description and URL taken
        // from the helper's arguments.
        assertEquals(listOf("好物推荐", "一起来看看", "https://example.com/goods/1", SendMessageToWX.Req.WXSceneTimeline),
            listOf(req.message.title, req.message.description, (req.message.mediaObject as WXWebpageObject).webpageUrl, req.scene))
        assertEquals(listOf(R.id.shareFriendsLayout), clicked)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun distancePromptOpensTheChosenMapAppForNavigation() {
        // Installing both packages gives each map button an app to start.
        for (map in listOf("com.autonavi.minimap", "com.baidu.BaiduMap"))
            shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = map })

        // Longitude is passed before latitude; the Gaode intent is expected to carry them as
        // dlat=39.90923 and dlon=116.397428.
        DistancePromptDialogHelper.distancePromptDialog(activity, "116.397428", "39.90923", "天安门")
        click(R.id.gaoDeMapBtn)
        val gaoDe = shadowOf(activity).nextStartedActivity
        DistancePromptDialogHelper.distancePromptDialog(activity, "116.397428", "39.90923", "天安门")
        click(R.id.baiDuMapBtn)
        val baiDu = shadowOf(activity).nextStartedActivity

        assertEquals("com.autonavi.minimap", gaoDe.`package`)
        assertEquals(listOf("39.90923", "116.397428", "天安门"), gaoDe.data!!.run { listOf(getQueryParameter("dlat"), getQueryParameter("dlon"), getQueryParameter("dname")) })
        // Baidu is given the point in its own coordinates
        val (lat, lng) = MapHelper.gaoDeToBaidu(39.90923, 116.397428).toList()
        assertEquals("com.baidu.BaiduMap", baiDu.`package`)
        // The destination is written as latlng:lat,lng|name:..., using the point converted above.
        assertEquals("latlng:$lat,$lng|name:天安门", baiDu.data!!.getQueryParameter("destination"))
    }

    @Test
    fun distancePromptGivesGaoDeAndTenCentABaiduPointInTheirOwnCoordinates() {
        for (map in listOf("com.autonavi.minimap", "com.tencent.map"))
            shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = map })

        // The extra false means the point given is a Baidu one; the two intents are compared by
        // converting back.
        DistancePromptDialogHelper.distancePromptDialog(activity, "116.404", "39.915", "天安门", false)
        click(R.id.gaoDeMapBtn)
        val gaoDe = shadowOf(activity).nextStartedActivity.data!!
        DistancePromptDialogHelper.distancePromptDialog(activity, "116.404", "39.915", "天安门", false)
        click(R.id.tenCentMapBtn)
        // tocoord holds latitude then longitude, separated by a comma.
        val tenCent = shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("tocoord")!!.split(",")

        // Both take Gaode (GCJ-02) coordinates: the point each gets converts back to the Baidu point given
        for ((lat, lng) in listOf(gaoDe.getQueryParameter("dlat")!! to gaoDe.getQueryParameter("dlon")!!, tenCent[0] to tenCent[1]))
            // Compared within 1e-5 degrees, which allows for rounding in the round trip.
            assertArrayEquals(doubleArrayOf(39.915, 116.404), MapHelper.gaoDeToBaidu(lat.toDouble(), lng.toDouble()), 1e-5)
    }
}
