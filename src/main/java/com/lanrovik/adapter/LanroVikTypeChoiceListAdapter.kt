/*
 * Shows each type choice as a row title. The title uses main_color when the bean's choiceState is
 * true and black_3 otherwise, so changing the highlight needs the bean updated and the row bound
 * again.
 */
package com.lanrovik.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.lanrovik.bean.LanroVikTypeChoiceListBean
import com.utils.ColorHelper

class LanroVikTypeChoiceListAdapter(data: MutableList<LanroVikTypeChoiceListBean>) :
    BaseQuickAdapter<LanroVikTypeChoiceListBean, BaseViewHolder>(R.layout.item_new_recharge_type_choice_list, data) {

    override fun convert(helper: BaseViewHolder, bean: LanroVikTypeChoiceListBean) {
        val titleTextView = helper.getView<TextView>(R.id.titleTextView)
        titleTextView.text = bean.title
        titleTextView.setTextColor(ColorHelper.getColor(mContext, if (bean.choiceState) R.color.main_color else R.color.black_3))
    }

}
