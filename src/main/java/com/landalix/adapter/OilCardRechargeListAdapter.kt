/*
 * Draws each top-up amount as a tile whose text colour and background follow the bean's isChecked
 * flag. The adapter keeps no selection of its own, so the caller flips the flags and notifies it.
 */
package com.landalix.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.landalix.bean.OilCardRechargeListBean
import com.utils.ColorHelper

/**
 * 油卡充值面额；选中的一项实心白字，其余描边黑字
 */
class OilCardRechargeListAdapter(data: List<OilCardRechargeListBean>?) :
    BaseQuickAdapter<OilCardRechargeListBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {
    override fun convert(helper: BaseViewHolder, item: OilCardRechargeListBean) {
        helper.getView<TextView>(R.id.titleTextView).run {
            // oil_balance is shown as given with the yuan suffix: "100" shows 100元, and an empty
            // value shows just 元.
            text = "${item.oil_balance}元"
            // Colour and background are set in both states, so a recycled view never keeps the
            // other state's look.
            setTextColor(ColorHelper.getColor(context, if (item.isChecked) R.color.white else R.color.black))
            setBackgroundResource(if (item.isChecked) R.drawable.bg_item_oil_station_detail else R.drawable.bg_item_oil_station_stroke)
        }
    }
}
