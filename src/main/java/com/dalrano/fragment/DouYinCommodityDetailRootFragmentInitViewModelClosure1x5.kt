/*
 * Writes "share" into the owner's getExchangeType before sending the link request. The observer
 * reads that field when the answer comes, and the item id also comes from the owner.
 */
package com.dalrano.fragment

import android.view.View

/**
 * 分享赚: asks for the goods' link; its password is then shown to copy (the "share" branch of the
 * exchange observer).
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure1x5(private val closure: DouYinCommodityDetailRootFragmentInitViewModelClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        val owner = closure.owner
        owner.getExchangeType = "share"
        owner.douYinViewModel?.requestExchange(owner.mBaseActivity(), owner.getItemId)
    }
}
