/*
 * GaoDe navigation option: it closes the distance dialog and routes from the current position to
 * the target, with the app name as the source.
 */
package com.utils

import android.content.Context
import android.view.View
import com.cyvenia.oem.R

// 高德地图导航：关闭弹窗，坐标按给定的传给高德
internal class DistancePromptDialogHelperDistancePromptDialogClosure(
    private val isGaoDe: Boolean,
    private val context: Context?,
    private val toLat: String,
    private val toLng: String,
    private val toName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        DistancePromptDialogHelper.distancePromptDialog?.dismiss()
        MapHelper.openGaoDeMap(context, context?.getString(R.string.app_name), "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
    }
}
