package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A button of the button group opens what it names. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockControlClick(telroZoAdapter.fragment, item, "btn_group")
