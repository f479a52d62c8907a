/*
 * Fills the shared commodity list, two per row, with goods that carry coupons, asking
 * TelroZoViewModel one page at a time.
 */
package com.telrozo.fragment

/** 领券:有券的商品 */
class CollectCouponsFragment : TelroZoCommodityFragment() {
    override val spanCount = 2
    override fun pageTitle() = "领券"
    override fun request(page: String) = telroZoViewModel.requestCoupons(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestCouponsResult()
}
