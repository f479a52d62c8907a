/*
 * Builds the shop's news tab, handing it the shop id under "shopId", the same key the details
 * screen's map carries.
 */
package com.draderia.fragment

/** 商家动态 (aroundshop_dynamic_view): the news of a shop, as the shop's news tab shows them. */
object NearShopMerchantNewsRootFragment {
    fun newInstance(showBack: String, title: String, shopId: String) =
        NearShopMerchantDetailsNewsFragment().apply { transmitData(mutableMapOf("shopId" to shopId)) }
}
