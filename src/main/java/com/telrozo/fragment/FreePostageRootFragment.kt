/*
 * Fills the shared commodity list, two per row, with the free-postage goods, asking
 * TelroZoViewModel one page at a time.
 */
package com.telrozo.fragment

/** 9.9包邮 */
class FreePostageRootFragment : TelroZoCommodityFragment() {
    override val spanCount = 2
    override fun pageTitle() = "9.9包邮"
    override fun request(page: String) = telroZoViewModel.requestFreePostage(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestFreePostageResult()
}
