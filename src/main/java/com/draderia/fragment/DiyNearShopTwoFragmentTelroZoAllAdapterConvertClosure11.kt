package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A commodity of the listed grid opens its detail. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure11(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockCommodityClick({ item.list[it].item_id }, { toCommodityDetail(telroZoAdapter.fragment.mBaseActivity(), it) })
