/*
 * Single-fragment screen for card top-up, with a static launcher for callers.
 */
package com.landalix.activity

import android.content.Context
import android.content.Intent
import com.landalix.fragment.OilCardRechargeFragment

/**
 * 油卡充值（OilCardRechargeFragment）
 */
class OilCardRechargeActivity : OilFragmentActivity() {

    companion object {
        fun startActivity(context: Context?) {
            // A null context returns without starting anything.
            if (context == null) return
            // No new-task flag is added, so callers pass an Activity context.
            context?.startActivity(Intent(context, OilCardRechargeActivity::class.java))
        }
    }

    override fun rootFragment() = OilCardRechargeFragment.newInstance("show", "油卡充值")
}
