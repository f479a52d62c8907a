/*
 * Short toasts that silently skip a null context and null or empty text.
 */
package com.utils

import android.content.Context
import android.widget.Toast

/**
 * describe：吐司帮助类
 */
object ToastHelper {

    fun shortToast(context: Context?, text: CharSequence?) {
        if (context == null || text.isNullOrEmpty()) return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
