/*
 * Formats Unix seconds, multiplied by 1000 for Date, in the device's default time zone and locale.
 */
package com.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * describe：时间戳（秒）格式化
 */
object YMTimeHelper {

    /** "1700000000" gives "2023-11-15 06:13:20" in UTC+8. Text that is not a number is returned as it is. */
    fun timeYMDHMS(time: String?): String = format(time, "yyyy-MM-dd HH:mm:ss")

    /** "1700000000" gives "06:13" in UTC+8. */
    fun timeHM(time: String?): String = format(time, "HH:mm")

    private fun format(time: String?, pattern: String): String {
        // Whitespace is trimmed before parsing, and a null time gives an empty string.
        val seconds = time?.trim()?.toLongOrNull() ?: return time ?: ""
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
    }
}
