/*
 * Opens the shop list with an empty class id and keyword, titled 所有商家.
 */
package com.draderia.fragment

/** 所有商家 (aroundshop_view): every shop, as a shop class's list shows them. */
object NearShopRootFragment {
    fun newInstance(showBack: String) = NearShopMerchantListRootFragment.newInstance(showBack, "所有商家", "", "")
}
