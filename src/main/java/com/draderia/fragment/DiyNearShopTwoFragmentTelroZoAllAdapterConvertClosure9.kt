package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A commodity of the one-column list opens its detail. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure9(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockCommodityClick({ item.bean.type_arg.control[it].func_arg?.item_id }, { toCommodityDetail(telroZoAdapter.fragment.mBaseActivity(), it) })
