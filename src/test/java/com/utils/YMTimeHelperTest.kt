/*
 * Formats Unix seconds as local date-time text under a fixed zone, and checks that empty or null
 * input gives an empty string.
 */
package com.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

class YMTimeHelperTest {
    private val zone = TimeZone.getDefault()

    /**
     * Pins the zone so the expected text does not depend on the machine's zone; tearDown restores
     * the zone saved in the field.
     */
    @Before
    fun setUp() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    @Test
    fun secondsFormatAsLocalTimeAndOtherTextStaysAsItIs() {
        // 1700000000 s is 2023-11-14 22:13:20 UTC. Shanghai is eight hours ahead, which gives
        // 06:13:20 on the next day.
        assertEquals("2023-11-15 06:13:20", YMTimeHelper.timeYMDHMS("1700000000"))
        assertEquals("06:13", YMTimeHelper.timeHM("1700000000"))
        assertEquals("", YMTimeHelper.timeYMDHMS(""))
        assertEquals("", YMTimeHelper.timeYMDHMS(null))
    }
}
