/*
 * Both overloads return milliseconds from now: one to the next midnight, the other to a given end
 * time, clamped at zero.
 */
package com.obrovex.helper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * describe：倒计时的剩余毫秒数
 */
object CountDownNumHelper {

    /** Milliseconds left until midnight today. */
    fun getCountDownNum(): Long {
        val midnight = Calendar.getInstance().apply {
            // Adding a day and then zeroing the time gives the coming midnight; at 23:00:00.000
            // that leaves 3,600,000 ms.
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return midnight.timeInMillis - System.currentTimeMillis()
    }

    /**
     * Milliseconds left until endTime ("yyyy-MM-dd HH:mm:ss", or a timestamp in seconds); 0 once it
     * has passed or when it can't be read.
     */
    fun getCountDownNum(endTime: String?): Long {
        // A plain number is read as seconds, and that number times 1000 is the end instant; a date
        // parse is tried only if it is not a number.
        val end = endTime?.trim()?.toLongOrNull()?.times(1000)
            ?: try {
                // A null or unreadable time either throws or yields null, and in both cases the
                // method returns 0.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endTime ?: "")?.time
            } catch (e: Exception) {
                null
            } ?: return 0
        return (end - System.currentTimeMillis()).coerceAtLeast(0)
    }
}
