package com.dalrano.fragment

import android.content.Intent
import android.view.View

/**
 * 升级代理: opens the agent upgrade screen (com.welterex AgentUpgradeActivity) with its back button.
 * It is named by class name, so this screen builds while that package is still being joined.
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure1x2(private val closure: DouYinCommodityDetailRootFragmentInitViewModelClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = closure.owner.mBaseActivity()
        context.startActivity(Intent().setClassName(context, "com.welterex.activity.AgentUpgradeActivity").putExtra("showBack", "show"))
    }
}
