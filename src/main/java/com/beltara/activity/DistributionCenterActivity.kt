/*
 * Opens the distribution center page, either from startActivity with no extras or with extras set
 * by the caller.
 */
package com.beltara.activity

import android.content.Context
import android.content.Intent
import com.beltara.fragment.DistributionCenterRootFragment

/**
 * 分销中心（DistributionCenterRootFragment）
 */
class DistributionCenterActivity : BeltaraFragmentActivity() {

    companion object {
        fun startActivity(context: Context?) {
            // A null context starts nothing. Without extras, the page gets "show" and the default
            // title.
            if (context == null) return
            context?.startActivity(Intent(context, DistributionCenterActivity::class.java))
        }
    }

    /**
     * An empty title extra is replaced with "分销中心" here, before the fragment sees it.
     */
    override fun rootFragment(showBack: String, title: String) =
        DistributionCenterRootFragment.newInstance(showBack, title.ifEmpty { "分销中心" })
}
