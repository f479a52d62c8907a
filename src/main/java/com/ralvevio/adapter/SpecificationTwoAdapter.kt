/*
 * Binds second-level specification values with the same setChoice styling as the first level.
 */
package com.ralvevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.SpecificationTwoBean

/**
 * 二级规格值,选中的一项高亮
 */
class SpecificationTwoAdapter(data: List<SpecificationTwoBean>) :
    BaseQuickAdapter<SpecificationTwoBean, BaseViewHolder>(R.layout.item_point_shop_specification, data) {
    override fun convert(helper: BaseViewHolder, bean: SpecificationTwoBean) {
        setChoice(helper.getView(R.id.nameTextView), bean.name, bean.isChecked)
    }
}
