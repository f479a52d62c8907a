package com.draderia.fragment

import com.telrozo.bean.AllFragmentMultipleItem

/** A commodity of the one-column list opens its detail. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure9(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockCommodityClick({ item.bean.type_arg.control[it].func_arg?.item_id }, { telroZoAdapter.toTelroZoCommodityDetail(telroZoAdapter.fragment.mBaseActivity(), it) })
