/*
 * Click handler for the Tencent choice. It closes the shared map dialog, then plans a drive from
 * the current location; the coordinates must be numeric text.
 */
package com.utils

import android.content.Context
import android.view.View

// 腾讯地图导航
internal class OpenMapHelperOpenMapClosure3(
    private val context: Context?,
    private val toLat: String,
    private val toLng: String,
    private val toName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OpenMapHelper.mCustomDialog?.dismiss()
        MapHelper.openTenCentMap(context, "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
    }
}
