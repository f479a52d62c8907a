package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A button of the titled button row opens what it names. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure17(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockControlClick(telroZoAdapter.fragment, item, "ct_btn_group_area_2")
