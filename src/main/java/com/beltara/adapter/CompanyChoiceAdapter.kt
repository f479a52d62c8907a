/*
 * Binds each GetLiveComBean to one item_company_choice row by writing only its itemName into
 * nameText; the base adapter inflates and recycles the rows.
 */
package com.beltara.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.beltara.bean.GetLiveComBean

class CompanyChoiceAdapter(data: List<GetLiveComBean>):
    BaseQuickAdapter<GetLiveComBean, BaseViewHolder>(R.layout.item_company_choice,data) {
    override fun convert(helper: BaseViewHolder, bean: GetLiveComBean) {
        helper.setText(R.id.nameText,bean.itemName)
    }
}
