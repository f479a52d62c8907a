/*
 * Exposes the device model, read from Build.MODEL on every access.
 */
package com.utils

import android.os.Build

/**
 * describe：设备信息
 */
object DeviceHelper {

    val model: String
        get() = Build.MODEL
}
