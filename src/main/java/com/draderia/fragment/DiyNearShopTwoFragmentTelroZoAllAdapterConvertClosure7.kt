package com.draderia.fragment

import android.content.Intent
import com.telrozo.activity.TelroZoActivity

/** The recommendation block's "more": the mall. */
internal object DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure7 : DiyBlockTap({ it.startActivity(Intent(it, TelroZoActivity::class.java)) })
