/*
 * Keeps the detail bean it was built with, so it copies that bean's product_title even if the
 * screen later loads another. Returning true consumes the press, so no click follows it.
 */
package com.dalrano.fragment

import android.view.View
import com.dalrano.bean.DouYinCommodityDetailBean
import com.utils.ClipboardManagerHelper

/**
 * A long press on the goods title copies the title.
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure1x4(private val closure: DouYinCommodityDetailRootFragmentInitViewModelClosure, private val bean: DouYinCommodityDetailBean) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        ClipboardManagerHelper.copyContent(closure.owner.mBaseActivity(), bean.product_title, null, null, true) { }
        return true
    }
}
