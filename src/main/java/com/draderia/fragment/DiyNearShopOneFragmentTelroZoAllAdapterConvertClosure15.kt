package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A picture of the centre banner (v2) opens what it names. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure15(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockControlClick(telroZoAdapter.fragment, item, "center_banner")
