package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** Calling the shop: the dialler with its number. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure14(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockTap({ callShop(it, telroZoAdapter.fragment.nearShopDataList.firstOrNull()) })
