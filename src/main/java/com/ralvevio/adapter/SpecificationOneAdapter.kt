/*
 * Binds first-level specification names and defines setChoice, which SpecificationTwoAdapter also
 * calls so both levels are styled alike.
 */
package com.ralvevio.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.SpecificationListBean
import com.utils.ColorHelper

/**
 * 一级规格:名称,选中的一项高亮
 */
class SpecificationOneAdapter(data: List<SpecificationListBean>) :
    BaseQuickAdapter<SpecificationListBean, BaseViewHolder>(R.layout.item_point_shop_specification, data) {
    override fun convert(helper: BaseViewHolder, bean: SpecificationListBean) {
        // The highlight follows bean.isChecked, so to change the selection a caller updates that
        // flag and notifies the adapter.
        setChoice(helper.getView(R.id.nameTextView), bean.name, bean.isChecked)
    }
}

/** Shows a specification's name, checked ones on the main colour. */
internal fun setChoice(nameTextView: TextView, name: String, checked: Boolean) {
    nameTextView.text = name
    // Background and text colour are both set in either branch, so a recycled view never keeps the
    // other state's look.
    nameTextView.setBackgroundResource(if (checked) R.drawable.point_shop_specification_checked else R.drawable.point_shop_specification_normal)
    nameTextView.setTextColor(ColorHelper.getColor(nameTextView.context, if (checked) R.color.white else R.color.black_3))
}
