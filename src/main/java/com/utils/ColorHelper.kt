/*
 * Resolves a color resource through ContextCompat; a null context throws.
 */
package com.utils

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * describe：颜色帮助类
 */
object ColorHelper {

    fun getColor(context: Context?, colorId: Int): Int = ContextCompat.getColor(context!!, colorId)
}
