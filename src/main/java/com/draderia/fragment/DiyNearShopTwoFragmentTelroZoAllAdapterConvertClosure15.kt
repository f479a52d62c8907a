package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A picture of the centre banner (v2) opens what it names. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure15(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockControlClick(telroZoAdapter.fragment, item, "center_banner")
