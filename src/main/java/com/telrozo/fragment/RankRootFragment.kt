/*
 * Shows the ranking in the shared commodity list, one commodity per row because spanCount stays 1.
 */
package com.telrozo.fragment

/** 排行榜 */
class RankRootFragment : TelroZoCommodityFragment() {
    override fun pageTitle() = "排行榜"
    override fun request(page: String) = telroZoViewModel.requestRank(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestRankResult()
}
