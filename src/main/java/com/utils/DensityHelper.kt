/*
 * Converts dp to whole pixels using the system density, rounding to the nearest pixel: 10dp at
 * density 2.75 gives 28px.
 */
package com.utils

import android.content.res.Resources

/**
 * describe：dp 与 px 换算
 */
object DensityHelper {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())
}
