package com.dalrano.fragment

import android.content.Intent
import android.view.View

/**
 * 开通会员: opens the member centre (com.member MemberCenterActivity), named by class name, so this
 * screen builds while that package is still being written.
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure1x3(private val closure: DouYinCommodityDetailRootFragmentInitViewModelClosure) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = closure.owner.mBaseActivity()
        context.startActivity(Intent().setClassName(context, "com.member.activity.MemberCenterActivity"))
    }
}
