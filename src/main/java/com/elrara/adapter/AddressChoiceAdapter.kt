/*
 * Binds one row of an area column. The name is drawn in main_color when the bean's isChecked is
 * set and in black_3 otherwise, so a caller marks the chosen item by flipping isChecked and
 * refreshing the adapter.
 */
package com.elrara.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.elrara.bean.GetAreaListBean
import com.utils.ColorHelper

/**
 * 省、市、县、社区的一列：选中的一项用主色
 */
class AddressChoiceAdapter(data: List<GetAreaListBean>) :
    BaseQuickAdapter<GetAreaListBean, BaseViewHolder>(R.layout.item_address_choice, data) {

    override fun convert(helper: BaseViewHolder, bean: GetAreaListBean) {
        val nameTextView = helper.getView<TextView>(R.id.nameTextView)
        nameTextView.text = bean.name
        nameTextView.setTextColor(ColorHelper.getColor(mContext, if (bean.isChecked) R.color.main_color else R.color.black_3))
    }
}
