package com.draderia.fragment

import android.content.Intent
import com.telrozo.activity.TelroZoActivity

/** The limited-time block's "more": the mall. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure5(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter) :
    DiyBlockTap({ it.startActivity(Intent(it, TelroZoActivity::class.java)) })
