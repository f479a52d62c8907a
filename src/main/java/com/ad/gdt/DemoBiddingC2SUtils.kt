/*
 * Sends at most one bidding notification per call, chosen by the mode that
 * DemoUtil.isReportBiddingLoss returns.
 */
package com.ad.gdt

import com.daldavel.utils.DemoUtil
import com.qq.e.comm.pi.IBidding

/** Reports the client-side bidding result of an ad, as DemoUtil's setting asks (win, loss or none). */
object DemoBiddingC2SUtils {
    fun reportBiddingWinLoss(ad: IBidding?) {
        // Any other mode, or a null ad, sends nothing.
        when (DemoUtil.isReportBiddingLoss()) {
            DemoUtil.REPORT_BIDDING_LOSS -> ad?.sendLossNotification(100, 1, "WinAdnID")
            DemoUtil.REPORT_BIDDING_WIN -> ad?.sendWinNotification(200)
        }
    }
}
