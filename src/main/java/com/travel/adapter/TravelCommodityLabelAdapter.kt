/*
 * Renders each TravelCommoditySkuBean as a selectable label showing its subTitle.
 */
package com.travel.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.travel.bean.TravelCommoditySkuBean
import com.utils.ColorHelper

class TravelCommodityLabelAdapter(data: List<TravelCommoditySkuBean>) :
    BaseQuickAdapter<TravelCommoditySkuBean, BaseViewHolder>(R.layout.item_travel_commodity_label, data) {
    override fun convert(helper: BaseViewHolder, bean: TravelCommoditySkuBean) {
        helper.getView<TextView>(R.id.nameTextView)?.apply {
            text = bean.subTitle
            // selectState alone picks main_color text on label_bg_1 or gray_6 text on label_bg_2.
            // Both branches set the color and the background so a reused label drops its old
            // state. selectState is read only at bind time, so a change in selection appears after
            // the adapter refreshes.
            if (bean.selectState) {
                setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
                setBackgroundResource(R.drawable.travel_commodity_label_bg_1)
            } else {
                setTextColor(ColorHelper.getColor(mContext, R.color.gray_6))
                setBackgroundResource(R.drawable.travel_commodity_label_bg_2)
            }
        }
    }
}
