/*
 * Lists the commodities of one source, chosen by commodityType, in the shared commodity list. It
 * shows one commodity per row because spanCount stays 1.
 */
package com.telrozo.fragment

import android.os.Bundle

/** 拼多多、京东、苏宁(commodityType pdd, jd, sn)的商品 */
class PinJingSuRootFragment : TelroZoCommodityFragment() {

    companion object {
        fun newInstance(showBack: String, commodityType: String) = PinJingSuRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("commodityType", commodityType)
            }
        }
    }

    /**
     * Read once on first use. It picks the title and is also sent with every page request.
     */
    private val commodityType: String by lazy { arguments().getString("commodityType") ?: "" }

    /**
     * Only "pdd" and "jd" have their own titles. Any other value, including "" when the argument
     * is missing, gets the last title.
     */
    override fun pageTitle() = when (commodityType) {
        "pdd" -> "拼多多"
        "jd" -> "京东"
        else -> "苏宁易购"
    }

    override fun request(page: String) = telroZoViewModel.requestPinJingSu(mBaseActivity(), commodityType, page)
    override fun result() = telroZoViewModel.requestPinJingSuResult()
}
