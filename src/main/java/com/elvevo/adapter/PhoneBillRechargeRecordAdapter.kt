/*
 * Binds each recharge order to item_fast_slow_recharge_record, showing the fields as the server
 * sent them, with no formatting beyond the currency sign.
 */
package com.elvevo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.elvevo.bean.PhoneBillRechargeRecordListBean

/**
 * One phone bill recharge order: its title, price, time and status.
 */
class PhoneBillRechargeRecordAdapter(data: List<PhoneBillRechargeRecordListBean>) :
    BaseQuickAdapter<PhoneBillRechargeRecordListBean, BaseViewHolder>(R.layout.item_fast_slow_recharge_record, data) {
    override fun convert(holder: BaseViewHolder, bean: PhoneBillRechargeRecordListBean) {
        holder.setText(R.id.titleText, bean.title)
        // The price string gets a leading yuan sign, so "30.00" becomes "¥30.00" and an empty
        // price shows "¥" alone.
        holder.setText(R.id.balanceText, "¥${bean.price}")
        holder.setText(R.id.timeText, bean.createtime)
        holder.setText(R.id.orderStatusText, bean.status_text)
    }
}
