package com.utils

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat

/**
 * describe：页面顶部（状态栏）颜色与背景图
 */
object StatusBarHelper {

    fun setTopColor(activity: Activity, color: Int) {
        StatusBarUtil.setColor(activity, color, 0)
    }

    /** Puts the image behind the title layout and lets it show through a transparent status bar. */
    fun setTopBbackGround(activity: Activity, view: View?, resId: Int) {
        view?.background = ContextCompat.getDrawable(activity, resId)
        StatusBarUtil.setTransparentForWindow(activity)
    }
}
