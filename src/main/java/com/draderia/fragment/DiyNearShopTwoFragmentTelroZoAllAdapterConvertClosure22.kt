package com.draderia.fragment

import com.landalix.activity.OilTwoActivity

/** The oil-station block's "more": the stations near the device. */
internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure22(telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter) :
    DiyBlockTap({ OilTwoActivity.startActivity(it) })
