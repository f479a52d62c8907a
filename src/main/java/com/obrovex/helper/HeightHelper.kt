/*
 * Both methods change only the height in a view's layout params: one from a fixed row height, the
 * other from the screen width and a ratio.
 */
package com.obrovex.helper

import android.view.View
import android.widget.LinearLayout
import com.utils.DensityHelper
import com.utils.GlobalData

/**
 * describe：按行数或宽高比设置控件高度
 */
object HeightHelper {

    /** One button row is 80dp tall. */
    private const val LINE_HEIGHT_DP = 80

    /** Sizes the view to hold the given number of button rows. */
    fun setHeight(view: View?, line: Int) {
        val params = view?.layoutParams ?: return
        // Three rows give dp2px(80) * 3, the pixel size of 240dp.
        params.height = DensityHelper.dp2px(LINE_HEIGHT_DP) * line
        view.layoutParams = params
    }

    /** Full screen width, and the height that keeps width:height, e.g. 750:320. */
    fun setViewHeightInLinearLayout(view: View?, width: Int, height: Int) {
        if (view == null) return
        val params = LinearLayout.LayoutParams(view.layoutParams)
        // This is integer math: a screen 1080 px wide at 750:320 gives 1080*320/750 = 460 px.
        params.height = GlobalData.getInstance().screenData.screenWidth * height / width
        view.layoutParams = params
    }
}
