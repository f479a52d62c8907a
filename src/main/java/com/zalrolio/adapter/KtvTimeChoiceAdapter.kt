/*
 * Binds the time-slot choices. Each title uses the main colour and the chosen background when
 * isSelect is true, otherwise black text on the normal background, reusing the condition-chip
 * drawables.
 */
package com.zalrolio.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.zalrolio.bean.KtvTimeChoiceBean
import com.utils.ColorHelper

class KtvTimeChoiceAdapter(data: MutableList<KtvTimeChoiceBean>) :
    BaseQuickAdapter<KtvTimeChoiceBean, BaseViewHolder>(R.layout.item_ktv_time_choice, data) {

    override fun convert(helper: BaseViewHolder, bean: KtvTimeChoiceBean) {
        val titleTextView: TextView? = helper.getView(R.id.titleTextView)
        titleTextView?.text = bean.title
        // Selection is read from isSelect here, not choiceState as in the other adapters, so
        // callers must toggle this field to change the highlight.
        if (bean.isSelect) {
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            titleTextView?.setBackgroundResource(R.drawable.ktv_condition_bg_choice)
        } else {
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
            titleTextView?.setBackgroundResource(R.drawable.ktv_condition_bg_normal)
        }
    }
}
