/*
 * Page-top helpers built on StatusBarUtil. They set either a flat colour with no darkening, or a
 * background image that shows through a transparent status bar.
 */
package com.utils

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat

/**
 * describe：页面顶部（状态栏）颜色与背景图
 */
object StatusBarHelper {

    /** [colorId] is a colour resource (R.color...); 0 names none and leaves the status bar as it is. */
    fun setTopColor(activity: Activity, colorId: Int) {
        // Alpha 0 keeps the colour exactly as given.
        if (colorId != 0) StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, colorId), 0)
    }

    /** Puts the image behind the title layout and lets it show through a transparent status bar. */
    fun setTopBbackGround(activity: Activity, view: View?, resId: Int) {
        view?.background = ContextCompat.getDrawable(activity, resId)
        StatusBarUtil.setTransparentForWindow(activity)
    }
}
