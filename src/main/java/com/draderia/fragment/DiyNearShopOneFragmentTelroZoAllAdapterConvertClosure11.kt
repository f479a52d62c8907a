package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A commodity of the listed grid opens its detail. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure11(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockCommodityClick({ item.list[it].item_id }, { telroZoAdapter.toTelroZoCommodityDetail(telroZoAdapter.fragment.mBaseActivity(), it) })
