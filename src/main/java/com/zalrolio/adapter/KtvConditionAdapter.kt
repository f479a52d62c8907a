/*
 * Binds the condition filter chips. Each row shows its title, in the main colour on the chosen
 * background when choiceState is set, otherwise grey on the normal background.
 */
package com.zalrolio.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.zalrolio.bean.KtvClassBean
import com.utils.ColorHelper

class KtvConditionAdapter(data: List<KtvClassBean>) :
    BaseQuickAdapter<KtvClassBean, BaseViewHolder>(R.layout.item_ktv_condition, data) {
    override fun convert(helper: BaseViewHolder, bean: KtvClassBean) {
        val titleTextView: TextView? = helper.getView(R.id.titleTextView)
        titleTextView?.text = bean.title
        // Both branches set both colour and background, so a recycled view does not keep the
        // previous row's style.
        if (bean.choiceState) {
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            titleTextView?.setBackgroundResource(R.drawable.ktv_condition_bg_choice)
        } else {
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.gray_98))
            titleTextView?.setBackgroundResource(R.drawable.ktv_condition_bg_normal)
        }
    }
}
