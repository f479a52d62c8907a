/*
 * Gives the ad SDK calls fixed answers. getLoadAdParams ignores its argument and returns a new
 * empty LoadAdParams each time. isReportBiddingLoss returns the private 0, which matches neither
 * public constant.
 */
package com.daldavel.utils

import com.qq.e.comm.constants.LoadAdParams

/**
 * The settings of the GDT ad requests: no extra load parameters, no bidding result reported and
 * no bid price set.
 */
object DemoUtil {
    const val REPORT_BIDDING_LOSS = 1
    const val REPORT_BIDDING_WIN = 2
    private const val REPORT_BIDDING_NONE = 0

    fun getLoadAdParams(value: String): LoadAdParams = LoadAdParams()

    fun isReportBiddingLoss(): Int = REPORT_BIDDING_NONE

    fun isNeedSetBidECPM(): Boolean = false
}
