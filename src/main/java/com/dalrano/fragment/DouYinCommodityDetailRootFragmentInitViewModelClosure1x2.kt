/*
 * Built around the detail fragment's closure. On a click it takes the owning fragment's activity
 * from closure.owner and starts the upgrade screen from there.
 */
package com.dalrano.fragment

import android.view.View
import com.welterex.activity.AgentUpgradeActivity

/**
 * 升级代理: opens the agent upgrade screen with its back button.
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure1x2(private val closure: DouYinCommodityDetailRootFragmentInitViewModelClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        AgentUpgradeActivity.startActivity(closure.owner.mBaseActivity())
    }
}
