/*
 * Converts coordinates between the Gaode and Baidu systems and starts driving navigation in the
 * Gaode, Baidu or Tencent map app. Each open* method builds its app's URI scheme, with the names
 * URI-encoded, and hands it to open. open starts an ACTION_VIEW intent limited to that app's
 * package and shows an install prompt when no activity takes it.
 */
package com.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * describe：调起高德、百度、腾讯地图导航
 */
object MapHelper {

    /**
     * Both conversions scale the coordinate by this factor inside their small sine and cosine
     * corrections.
     */
    private const val X_PI = Math.PI * 3000.0 / 180.0

    /** Gaode (GCJ-02) coordinates to Baidu (BD-09): returns [lat, lng]. */
    fun gaoDeToBaidu(lat: Double, lng: Double): DoubleArray {
        val z = sqrt(lng * lng + lat * lat) + 0.00002 * sin(lat * X_PI)
        val theta = atan2(lat, lng) + 0.000003 * cos(lng * X_PI)
        return doubleArrayOf(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }

    /** Baidu (BD-09) coordinates to Gaode (GCJ-02): returns [lat, lng]. */
    fun baiduToGaoDe(lat: Double, lng: Double): DoubleArray {
        // This undoes gaoDeToBaidu: the fixed offsets 0.0065 and 0.006 come off first, and the
        // radius and angle corrections are subtracted where gaoDeToBaidu adds them.
        val x = lng - 0.0065
        val y = lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        return doubleArrayOf(z * sin(theta), z * cos(theta))
    }

    fun openGaoDeMap(context: Context?, appName: String?, fromName: String?, toLat: Double, toLng: Double, toName: String?) {
        open(context, "com.autonavi.minimap", "高德地图",
            "amapuri://route/plan/?sourceApplication=${Uri.encode(appName)}&sname=${Uri.encode(fromName)}" +
                    "&dlat=$toLat&dlon=$toLng&dname=${Uri.encode(toName)}&dev=0&t=0")
    }

    /** Takes Baidu (BD-09) coordinates, lng first. */
    fun openBaiDuMap(context: Context?, fromName: String?, toLng: Double, toLat: Double, toName: String?) {
        // The destination is sent as one encoded value of the form latlng:lat,lng|name:…, with
        // coord_type=bd09ll; a null toName becomes an empty name.
        open(context, "com.baidu.BaiduMap", "百度地图",
            "baidumap://map/direction?origin=${Uri.encode(fromName)}" +
                    "&destination=${Uri.encode("latlng:$toLat,$toLng|name:${toName ?: ""}")}&coord_type=bd09ll&mode=driving")
    }

    fun openTenCentMap(context: Context?, fromName: String?, toLat: Double, toLng: Double, toName: String?) {
        open(context, "com.tencent.map", "腾讯地图",
            "qqmap://map/routeplan?type=drive&from=${Uri.encode(fromName)}&fromcoord=CurrentLocation" +
                    "&to=${Uri.encode(toName)}&tocoord=$toLat,$toLng")
    }

    private fun open(context: Context?, packageName: String, appName: String, uri: String) {
        try {
            // With setPackage the intent can only reach that app, so a missing app ends in
            // ActivityNotFoundException and the toast. A null context throws NullPointerException,
            // which is not caught here.
            context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName))
        } catch (e: ActivityNotFoundException) {
            ToastHelper.shortToast(context, "请先安装$appName")
        }
    }
}
