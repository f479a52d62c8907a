/*
 * Fills the shared commodity list, two per row, with the day's half-price goods, asking
 * TelroZoViewModel one page at a time.
 */
package com.telrozo.fragment

/** 当日半价 */
class DayHalfRootFragment : TelroZoCommodityFragment() {
    override val spanCount = 2
    override fun pageTitle() = "当日半价"
    override fun request(page: String) = telroZoViewModel.requestDayHalf(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestDayHalfResult()
}
