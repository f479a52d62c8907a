/*
 * Shows each recharge price option as a tile; its text colour and background follow
 * bean.isChecked, so the checked option stands out.
 */
package com.beltara.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.beltara.bean.LifeRechargePriceBean
import com.utils.ColorHelper

class LifeRechargePriceAdapter(data: List<LifeRechargePriceBean>):
    BaseQuickAdapter<LifeRechargePriceBean, BaseViewHolder>(R.layout.item_life_recharge_price,data) {
    override fun convert(helper: BaseViewHolder, bean: LifeRechargePriceBean) {
        val view = helper.getView<TextView>(R.id.titleTextView)
        view?.run {
            setText(bean.title)
            // Colour and background are set on every bind in both states, so a recycled view never
            // keeps a previous row's checked style.
            setTextColor(if(bean.isChecked) ColorHelper.getColor(mContext,R.color.white) else ColorHelper.getColor(mContext,R.color.black_3))
            setBackgroundResource(if(bean.isChecked) R.drawable.rectangle_bg_main_color else R.drawable.rectangle_bg_gray_f5)
        }
    }
}
