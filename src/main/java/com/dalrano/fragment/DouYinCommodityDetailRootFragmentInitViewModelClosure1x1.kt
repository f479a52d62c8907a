/*
 * A stateless singleton, so one instance can serve every banner; it ignores the position it is
 * given.
 */
package com.dalrano.fragment

import com.youth.banner.listener.OnBannerListener

/**
 * Taps on the detail banner's pictures: they only show the goods, so a tap does nothing.
 */
internal object DouYinCommodityDetailRootFragmentInitViewModelClosure1x1 : OnBannerListener {
    override fun OnBannerClick(position: Int) {
    }
}
