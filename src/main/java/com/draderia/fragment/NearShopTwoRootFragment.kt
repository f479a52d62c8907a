/*
 * Reuses the commodity list fragment, with a title bar showing 商品列表.
 */
package com.draderia.fragment

/** 商品列表 (aroundshop_item_view): the commodities of all shops, with a title bar. */
object NearShopTwoRootFragment {
    fun newInstance(showBack: String) = NearShopCommodityListsFragment.newInstance(showBack, "商品列表")
}
