/*
 * Binds one order record to each item_fast_slow_recharge_record row, showing title, price and
 * status text.
 */
package com.sybevik.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sybevik.bean.QsOrderListBean
import com.cyvenia.oem.R

class SlowRechargeRecordAdapter(dataList: List<QsOrderListBean>?) : BaseQuickAdapter<QsOrderListBean, BaseViewHolder>(R.layout.item_fast_slow_recharge_record, dataList) {
    override fun convert(holder: BaseViewHolder, bean: QsOrderListBean) {
        holder.setText(R.id.titleText, bean.title)
        holder.setText(R.id.balanceText, "¥${bean.price}")
        // Creation time and pay type text share one view, joined by two spaces, e.g. "<createtime>
        // <pay_type_text>".
        holder.setText(R.id.timeText, "${bean.createtime}  ${bean.pay_type_text}")
        holder.getView<TextView>(R.id.orderStatusText)?.text = bean.status_text
    }
}
