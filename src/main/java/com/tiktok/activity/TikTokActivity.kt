/*
 * Opens the short-video list in its own activity, with the back button shown through withBack.
 */
package com.tiktok.activity

import com.telrozo.activity.TelroZoBaseActivity
import com.telrozo.fragment.withBack
import com.tiktok.fragment.TikTokRootFragment

/** 短视频 */
class TikTokActivity : TelroZoBaseActivity() {
    override fun rootFragment() = TikTokRootFragment().withBack()
}
