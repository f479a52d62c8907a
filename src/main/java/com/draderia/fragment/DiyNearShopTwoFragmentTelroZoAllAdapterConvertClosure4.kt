package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A video of the short-video block opens what it names. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure4(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockControlClick(telroZoAdapter.fragment, item, "btn_group")
