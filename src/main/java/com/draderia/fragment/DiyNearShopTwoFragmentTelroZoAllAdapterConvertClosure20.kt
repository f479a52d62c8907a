package com.draderia.fragment

import com.chad.library.adapter.base.BaseViewHolder

/** A station of the oil-station block: its pay page. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure20(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, helper: BaseViewHolder) :
    DiyOilStationClick(telroZoAdapter.fragment, telroZoAdapter.fragment.dataList, telroZoAdapter, helper)
