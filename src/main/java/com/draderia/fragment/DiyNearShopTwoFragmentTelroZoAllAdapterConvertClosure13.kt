package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** The shop's address: the map apps that can take the user there. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure13(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockTap({ context -> telroZoAdapter.fragment.nearShopDataList.firstOrNull()?.let { telroZoAdapter.fragment.distancePromptDialog(context, it.lng, it.lat, it.name) } })
