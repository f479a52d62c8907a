/*
 * Holds the two flags of a WelviFen query, computes the signing-certificate fingerprint and closes
 * the shared WelviFen socket.
 */
package com.welvifen

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * The state of a WelviFen query shared with its listener: isConnected while the query is still to
 * be sent, isCallBack while the caller still waits for its answer.
 */
object WelviFenHelper {
    var isConnected = false
    var isCallBack = false

    /** The SHA1 of the app's signing certificate, as "AB:CD:..."; null when it cannot be read. */
    fun sHA1(context: Context?): String? = try {
        @Suppress("DEPRECATION")
        val info = context!!.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        @Suppress("DEPRECATION")
        MessageDigest.getInstance("SHA1").digest(info.signatures!![0].toByteArray())
            .joinToString(":") { "%02X".format(it) }
    } catch (e: Exception) {
        null
    }

    fun disconnect() {
        WelviFen.getInstance().socket?.close()
        // The socket is cleared after closing, so a later upMessage throws "not connected" rather
        // than writing to a closed socket.
        WelviFen.getInstance().socket = null
    }
}
