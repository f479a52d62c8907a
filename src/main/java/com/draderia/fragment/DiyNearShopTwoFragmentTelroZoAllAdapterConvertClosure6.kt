package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A commodity of the limited-time block opens its detail. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure6(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockCommodityClick({ item.bean.type_arg.control[it].func_arg?.item_id }, { toCommodityDetail(telroZoAdapter.fragment.mBaseActivity(), it) })
