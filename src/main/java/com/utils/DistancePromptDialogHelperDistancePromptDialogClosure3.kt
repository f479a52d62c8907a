/*
 * Tencent map navigation option: it closes the distance dialog and hands the target to MapHelper,
 * latitude before longitude, without conversion.
 */
package com.utils

import android.content.Context
import android.view.View

// 腾讯地图导航：关闭弹窗，坐标按给定的传给腾讯
internal class DistancePromptDialogHelperDistancePromptDialogClosure3(
    private val isGaoDe: Boolean,
    private val context: Context?,
    private val toLat: String,
    private val toLng: String,
    private val toName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        DistancePromptDialogHelper.distancePromptDialog?.dismiss()
        MapHelper.openTenCentMap(context, "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
    }
}
