package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A button of the titled button grid opens what it names. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure16(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockControlClick(telroZoAdapter.fragment, item, "ct_btn_group_area_1")
