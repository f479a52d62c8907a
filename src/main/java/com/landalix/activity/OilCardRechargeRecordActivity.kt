/*
 * Single-fragment screen listing top-up records, with a static launcher for callers.
 */
package com.landalix.activity

import android.content.Context
import android.content.Intent
import com.landalix.fragment.OilCardRechargeRecordRootFragment

/**
 * 油卡充值记录（OilCardRechargeRecordRootFragment）
 */
class OilCardRechargeRecordActivity : OilFragmentActivity() {

    companion object {
        fun startActivity(context: Context?) {
            // A null context returns and nothing starts.
            if (context == null) return
            // No new-task flag is added, so callers pass an Activity context.
            context?.startActivity(Intent(context, OilCardRechargeRecordActivity::class.java))
        }
    }

    override fun rootFragment() = OilCardRechargeRecordRootFragment.newInstance("show", "充值记录")
}
