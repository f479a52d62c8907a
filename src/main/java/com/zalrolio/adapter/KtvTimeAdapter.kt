/*
 * Binds the day strip. Each item shows its week and time strings, both in the main colour when
 * choiceState is set, otherwise week in black and time in grey.
 */
package com.zalrolio.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.zalrolio.bean.KtvTimeBean
import com.utils.ColorHelper

class KtvTimeAdapter(data: MutableList<KtvTimeBean>) :
    BaseQuickAdapter<KtvTimeBean, BaseViewHolder>(R.layout.item_ktv_time, data) {

    override fun convert(helper: BaseViewHolder, bean: KtvTimeBean) {
        val weekTextView: TextView? = helper.getView(R.id.weekTextView)
        val timeTextView: TextView? = helper.getView(R.id.timeTextView)
        weekTextView?.text = bean.week
        timeTextView?.text = bean.time
        // When selected, both lines share the main colour; when unselected, they get different
        // colours, so both lines must be recoloured in each branch.
        if (bean.choiceState) {
            weekTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.main_color))
            timeTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.main_color))
        } else {
            weekTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.black_3))
            timeTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.gray_9))
        }
    }
}
