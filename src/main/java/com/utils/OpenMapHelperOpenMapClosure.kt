/*
 * Dialog button handler that closes the shared map dialog, then starts Gaode navigation with this
 * app named as the source.
 */
package com.utils

import android.content.Context
import android.view.View
import com.cyvenia.oem.R

// 高德地图导航
internal class OpenMapHelperOpenMapClosure(
    private val context: Context?,
    private val toLat: String,
    private val toLng: String,
    private val toName: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        OpenMapHelper.mCustomDialog?.dismiss()
        MapHelper.openGaoDeMap(context, context?.getString(R.string.app_name), "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
    }
}
