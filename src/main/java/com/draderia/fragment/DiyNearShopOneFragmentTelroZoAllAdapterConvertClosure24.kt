package com.draderia.fragment

import com.ralvevio.utils.RalveVioHelper
import com.telrozo.bean.AllFragmentMultipleItem

/** The points-mall block's "more": the points mall. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure24(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter, item: AllFragmentMultipleItem) :
    DiyBlockTap({ RalveVioHelper.toRalveVio(it, "show", item.bean.type_arg.title ?: "") })
