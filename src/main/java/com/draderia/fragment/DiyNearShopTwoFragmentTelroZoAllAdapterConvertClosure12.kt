package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** The shop's news block: the shop's news. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure12(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockTap({ toShopNews(it, telroZoAdapter.fragment.getShopId) })
