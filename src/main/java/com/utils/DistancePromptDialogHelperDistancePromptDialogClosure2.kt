/*
 * Baidu navigation option; GaoDe coordinates are converted first, and other coordinates go
 * straight through.
 */
package com.utils

import android.content.Context
import android.view.View

// 百度地图导航：关闭弹窗，高德坐标先转百度坐标
internal class DistancePromptDialogHelperDistancePromptDialogClosure2(
    private val isGaoDe: Boolean,
    private val toLat: String,
    private val toLng: String,
    private val context: Context?,
    private val toName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        DistancePromptDialogHelper.distancePromptDialog?.dismiss()
        if (isGaoDe) {
            val doubles = MapHelper.gaoDeToBaidu(toLat.toDouble(), toLng.toDouble())
            // openBaiDuMap takes longitude before latitude, as the else branch shows, so
            // doubles[1] fills the longitude slot and doubles[0] the latitude slot.
            MapHelper.openBaiDuMap(context, "我的位置", doubles[1], doubles[0], toName)
        } else {
            MapHelper.openBaiDuMap(context, "我的位置", toLng.toDouble(), toLat.toDouble(), toName)
        }
    }
}
