package com.draderia.fragment

import com.chad.library.adapter.base.BaseViewHolder

/** The oils of the oil-station block came: the default one and its stations. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure23(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, helper: BaseViewHolder) :
    DiyOilTypesLoaded(telroZoAdapter.fragment, telroZoAdapter.fragment.dataList, telroZoAdapter, helper)
