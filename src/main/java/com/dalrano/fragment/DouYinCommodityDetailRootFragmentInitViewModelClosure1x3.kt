/*
 * Built around the detail fragment's closure. On a click it takes the owning fragment's activity
 * from closure.owner and starts the member centre there.
 */
package com.dalrano.fragment

import android.view.View
import com.member.activity.MemberCenterActivity

/**
 * 开通会员: opens the member centre.
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure1x3(private val closure: DouYinCommodityDetailRootFragmentInitViewModelClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        MemberCenterActivity.startActivity(closure.owner.mBaseActivity())
    }
}
