/*
 * Shows the rebate malls page by page in a two-column grid. A tap does nothing, because
 * onItemClick keeps the base's empty default.
 */
package com.telrozo.fragment

import com.base.bean.TypeArgBean
import com.telrozo.adapter.TelroZoCommodityGridAdapter

/** 返利商城:可返利的商城 */
class RebateMallFragment : TelroZoListFragment<TypeArgBean>() {
    override val spanCount = 2
    override fun pageTitle() = "返利商城"
    override fun createAdapter() = TelroZoCommodityGridAdapter(dataList)
    override fun request(page: String) = telroZoViewModel.requestRebateMall(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestRebateMallResult()
}
