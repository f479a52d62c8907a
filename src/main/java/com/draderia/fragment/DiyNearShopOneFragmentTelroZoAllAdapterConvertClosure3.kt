package com.draderia.fragment

import android.content.Intent
import com.tiktok.activity.TikTokActivity

/** The short-video block's "more": the short videos. */
internal class DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure3(telroZoAdapter: DiyNearShopOneFragment.TelroZoAllAdapter) :
    DiyBlockTap({ it.startActivity(Intent(it, TikTokActivity::class.java)) })
