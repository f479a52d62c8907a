/*
 * Sets the status bar from Lollipop on, where Window.statusBarColor exists; older systems are left
 * untouched.
 */
package com.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * describe：状态栏颜色与透明
 */
object StatusBarUtil {

    /** Colours the status bar; statusBarAlpha (0-255) darkens the colour. */
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        // statusBarColor only takes effect when system bar backgrounds are drawn and the
        // translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Each channel is scaled by 1 - alpha/255 and rounded by the added 0.5. For example, alpha
        // 51 turns red 200 into 160. The result is always opaque.
        val a = 1 - statusBarAlpha / 255f
        window.statusBarColor = Color.argb(255, (Color.red(color) * a + 0.5).toInt(),
            (Color.green(color) * a + 0.5).toInt(), (Color.blue(color) * a + 0.5).toInt())
    }

    /** Lets the content draw under a transparent status bar. */
    fun setTransparentForWindow(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // This assignment replaces any earlier systemUiVisibility flags rather than adding to
        // them.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
