/*
 * Click handler that closes the shared distance-prompt dialog and routes to the destination in
 * Tencent's map app. Coordinates are passed as they are when isGaoDe is set, or run through
 * baiduToGaoDe first.
 */
package com.utils

import android.content.Context
import android.view.View

// 腾讯地图导航：关闭弹窗，百度坐标先转高德坐标
internal class DistancePromptDialogHelperDistancePromptDialogClosure3(
    private val isGaoDe: Boolean,
    private val context: Context?,
    private val toLat: String,
    private val toLng: String,
    private val toName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        DistancePromptDialogHelper.distancePromptDialog?.dismiss()
        if (isGaoDe) {
            MapHelper.openTenCentMap(context, "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
        } else {
            // baiduToGaoDe returns [lat, lng], so doubles[0] is the latitude and doubles[1] the
            // longitude.
            val doubles = MapHelper.baiduToGaoDe(toLat.toDouble(), toLng.toDouble())
            MapHelper.openTenCentMap(context, "我的位置", doubles[0], doubles[1], toName)
        }
    }
}
