/*
 * Number helpers: text parsing that falls back to a default instead of throwing, and two-decimal
 * money formatting.
 */
package com.utils

import java.math.BigDecimal
import java.util.Locale

/**
 * describe：数字转换与金额保留小数
 */
object DataHelper {

    /** Two fixed decimals, rounded half up: 5.0 gives "5.00", 95.005 gives "95.01". */
    fun reservedDecimal(value: Double): String = String.format(Locale.US, "%.2f", value)

    /** At most two decimals, trailing zeros dropped: 18.50 gives "18.5", 18.0 gives "18". */
    fun reservedDecimal1(value: Double): String =
        BigDecimal(reservedDecimal(value)).stripTrailingZeros().toPlainString()
}

/** The number in the text, or 0 when it is empty or not an integer. */
fun String?.getInt(): Int = getInt(this, 0)

/**
 * Trims first, so " 12 " gives 12; "1.5" is not an integer and gives defValue.
 */
fun getInt(value: String?, defValue: Int): Int = value?.trim()?.toIntOrNull() ?: defValue

/** The number in the text, or 0.0 when it is empty or not a number. */
fun String?.getDouble(): Double = getDouble(this)

fun getDouble(value: String?, defValue: Double = 0.0): Double = value?.trim()?.toDoubleOrNull() ?: defValue

fun Double.reservedDecimal(): String = DataHelper.reservedDecimal(this)

/**
 * The extension above and this function would both compile to a static reservedDecimal(double), so
 * JvmName gives this one a different JVM name to avoid the clash.
 */
@JvmName("reservedDecimalOf")
fun reservedDecimal(value: Double): String = DataHelper.reservedDecimal(value)
