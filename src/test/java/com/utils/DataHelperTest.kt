/*
 * Checks the helpers that read server text as numbers, falling back to 0 or a given default on
 * empty, null or unparseable text. It also checks the money formatters: reservedDecimal keeps two
 * places with halves rounded up (0.125 gives 0.13), and reservedDecimal1 drops trailing zeros
 * (10.0 gives 10, while 18.5 stays).
 */
package com.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DataHelperTest {

    @Test
    fun textFromTheServerReadsAsNumberOrFallsBack() {
        assertEquals(5, "5".getInt())
        assertEquals(0, "".getInt())
        assertEquals(0, null.getInt())
        assertEquals(1, getInt(null, 1))
        assertEquals(3, getInt("3", 1))
        assertEquals(12.5, "12.5".getDouble(), 0.0)
        assertEquals(0.0, getDouble("abc"), 0.0)
        assertEquals(0.0, getDouble(null, 0.0), 0.0)
    }

    @Test
    fun amountsKeepTwoDecimalsOrDropTrailingZeros() {
        assertEquals("5.00", DataHelper.reservedDecimal(100 * 0.05))
        assertEquals("95.00", DataHelper.reservedDecimal(100 - 100 * 0.05))
        assertEquals("0.13", DataHelper.reservedDecimal(0.125))
        assertEquals("0.33", (1.0 / 3).reservedDecimal())
        assertEquals("18.5", DataHelper.reservedDecimal1(12.5 + 6.0))
        assertEquals("10", DataHelper.reservedDecimal1(10.0))
    }
}
