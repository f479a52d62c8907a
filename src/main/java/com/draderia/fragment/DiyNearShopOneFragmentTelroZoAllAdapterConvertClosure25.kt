package com.draderia.fragment

import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.telrozo.bean.AllFragmentMultipleItem

/** A commodity of the points-mall block opens its detail. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure25(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockCommodityClick({ item.bean.type_arg.items[it].id }, { RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(telroZoAdapter.fragment.mBaseActivity(), itemId = it) })
