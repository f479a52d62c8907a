/*
 * Builds the booking day strip and the half-hour slot lists with China-locale formatters. getTime
 * walks a Calendar forward one day at a time. stringToDate moves a timestamp one day ahead for
 * overnight periods. minuteList steps from start to end in SLOT_MINUTES steps.
 */
package com.zalrolio.utils

import com.zalrolio.bean.KtvTimeBean
import com.zalrolio.bean.KtvTimeChoiceBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Days and half-hour slots for booking a KTV room.
 */
object KtvTimeHelper {

    private const val DAYS = 7
    private const val SLOT_MINUTES = 30
    private val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * A new formatter is made on each call, since a SimpleDateFormat carries mutable parse state.
     */
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    /** Today and the six days after it: 今天/明天 then the week day, MM-dd shown, yyyy-MM-dd sent; today is chosen. */
    fun getTime(): List<KtvTimeBean> {
        val calendar = Calendar.getInstance()
        // Each entry is built before the calendar advances, so day 0 is the current date and day 6
        // is six days later.
        return (0 until DAYS).map { day ->
            val week = when (day) {
                0 -> "今天"
                1 -> "明天"
                else -> weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
            }
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes weekNames from
            // 周日.
            KtvTimeBean(week, format("MM-dd").format(calendar.time), format("yyyy-MM-dd").format(calendar.time), day == 0)
                .also { calendar.add(Calendar.DAY_OF_MONTH, 1) }
        }
    }

    /** The date (yyyy-MM-dd) of the day after the given time (yyyy-MM-dd HH:mm:ss): where an overnight period ends. */
    fun stringToDate(time: String): String {
        val calendar = Calendar.getInstance()
        // Unlike minuteList, this accepts only the pattern with seconds; any other text throws
        // ParseException instead of returning a fallback.
        calendar.time = format("yyyy-MM-dd HH:mm:ss").parse(time)!!
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        return format("yyyy-MM-dd").format(calendar.time)
    }

    /** The half-hour slots from start to end (both yyyy-MM-dd HH:mm[:ss]); none when either does not parse. */
    fun minuteList(start: String, end: String): List<KtvTimeChoiceBean> {
        val from = parse(start) ?: return emptyList()
        val to = parse(end) ?: return emptyList()
        val calendar = Calendar.getInstance().apply { time = from }
        val slots = ArrayList<KtvTimeChoiceBean>()
        // The end is inclusive: from 22:00 to 23:00 gives 22:00, 22:30 and 23:00. A start after
        // the end gives no slots, and a span crossing midnight continues into the next day's
        // times.
        while (!calendar.time.after(to)) {
            slots.add(KtvTimeChoiceBean(format("HH:mm").format(calendar.time), format("yyyy-MM-dd HH:mm:ss").format(calendar.time), false))
            calendar.add(Calendar.MINUTE, SLOT_MINUTES)
        }
        return slots
    }

    private fun parse(time: String) = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm").firstNotNullOfOrNull {
        try {
            // Strict parsing rejects out-of-range fields such as minute 61 instead of rolling them
            // over. The pattern with seconds is tried first, and text without seconds then falls
            // to the second pattern.
            format(it).apply { isLenient = false }.parse(time.trim())
        } catch (e: Exception) {
            null
        }
    }
}
