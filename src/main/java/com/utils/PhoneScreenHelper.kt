/*
 * Pixel sizes from the given context's display metrics; the context must not be null.
 */
package com.utils

import android.content.Context

/**
 * describe：屏幕宽高（像素）
 */
object PhoneScreenHelper {

    fun getScreenWidth(context: Context?): Int = context!!.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context?): Int = context!!.resources.displayMetrics.heightPixels
}
