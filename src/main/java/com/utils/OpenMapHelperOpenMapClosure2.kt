/*
 * Click handler for the Baidu choice; it closes the shared map dialog first.
 */
package com.utils

import android.content.Context
import android.view.View

// 百度地图导航：高德坐标先转百度坐标
internal class OpenMapHelperOpenMapClosure2(
    private val toLat: String,
    private val toLng: String,
    private val context: Context?,
    private val toName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OpenMapHelper.mCustomDialog?.dismiss()
        val doubles = MapHelper.gaoDeToBaidu(toLat.toDouble(), toLng.toDouble())
        // gaoDeToBaidu returns [lat, lng] while openBaiDuMap takes lng first, hence doubles[1] is
        // passed before doubles[0].
        MapHelper.openBaiDuMap(context, "我的位置", doubles[1], doubles[0], toName)
    }
}
