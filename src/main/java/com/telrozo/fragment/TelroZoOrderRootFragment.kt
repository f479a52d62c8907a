/*
 * Lists orders page by page, one per row, with TelroZoOrderAdapter. Taps do nothing, because
 * onItemClick is not overridden.
 */
package com.telrozo.fragment

import com.telrozo.adapter.TelroZoOrderAdapter
import com.telrozo.bean.TelroZoOrderBean

/** 订单 */
class TelroZoOrderRootFragment : TelroZoListFragment<TelroZoOrderBean>() {
    override fun pageTitle() = "订单"
    override fun createAdapter() = TelroZoOrderAdapter(dataList)
    override fun request(page: String) = telroZoViewModel.requestOrder(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestOrderResult()
}
