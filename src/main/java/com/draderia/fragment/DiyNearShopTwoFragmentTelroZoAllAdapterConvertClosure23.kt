package com.draderia.fragment

import com.chad.library.adapter.base.BaseViewHolder

/** The oils of the oil-station block came: the default one and its stations. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure23(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, helper: BaseViewHolder) :
    DiyOilTypesLoaded(telroZoAdapter.fragment, telroZoAdapter.fragment.dataList, telroZoAdapter, helper)
