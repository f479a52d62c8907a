/*
 * Reads the active network from ConnectivityManager. Only a connected network counts, and a null
 * context or a missing service reads as offline.
 */
package com.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * describe：网络状态
 */
object NetWorkHelper {

    fun hasNet(context: Context?): Boolean = activeNetworkType(context) != null

    /** "wifi", "mobile" (the active network's type name, lower case), or "none" when offline. */
    fun getNetworkType(context: Context?): String = activeNetworkType(context)?.lowercase() ?: "none"

    private fun activeNetworkType(context: Context?): String? {
        // Casting to a nullable type lets a null context give null here instead of throwing.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return if (info != null && info.isConnected) info.typeName else null
    }
}
