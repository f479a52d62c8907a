/*
 * True when some non-loopback interface is up; this does not prove that a server is reachable.
 */
package com.utils

import java.net.NetworkInterface

/**
 * describe：是否有可用网络（有已启用的非回环网卡）
 */
object NetworkInfoUtil {

    @JvmStatic
    fun isAvailable(): Boolean = try {
        NetworkInterface.getNetworkInterfaces()?.toList()?.any { it.isUp && !it.isLoopback } == true
    } catch (e: Exception) {
        false
    }
}
