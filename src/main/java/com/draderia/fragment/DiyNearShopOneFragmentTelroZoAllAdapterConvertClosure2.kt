package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A picture of the centre banner opens what it names. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure2(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockControlClick(telroZoAdapter.fragment, item, "center_banner")
