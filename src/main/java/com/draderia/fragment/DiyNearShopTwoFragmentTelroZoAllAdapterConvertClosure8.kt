package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A recommended commodity opens its detail. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure8(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockCommodityClick({ item.bean.type_arg.control[it].func_arg?.item_id }, { toCommodityDetail(telroZoAdapter.fragment.mBaseActivity(), it) })
