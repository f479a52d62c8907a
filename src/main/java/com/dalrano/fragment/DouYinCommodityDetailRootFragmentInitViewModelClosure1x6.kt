/*
 * Writes "exchange" into the owner's getExchangeType before the shared link request. The field is
 * a single one on the owner, so the button tapped last decides how the answer is handled.
 */
package com.dalrano.fragment

import android.view.View

/**
 * 直接购买: asks for the goods' link, which is then opened (the "exchange" branch of the exchange
 * observer).
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure1x6(private val closure: DouYinCommodityDetailRootFragmentInitViewModelClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        val owner = closure.owner
        owner.getExchangeType = "exchange"
        owner.douYinViewModel?.requestExchange(owner.mBaseActivity(), owner.getItemId)
    }
}
