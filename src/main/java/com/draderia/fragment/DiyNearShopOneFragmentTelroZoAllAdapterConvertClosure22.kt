package com.draderia.fragment

import com.landalix.activity.OilTwoActivity

/** The oil-station block's "more": the stations near the device. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure22(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter) :
    DiyBlockTap({ OilTwoActivity.startActivity(it) })
