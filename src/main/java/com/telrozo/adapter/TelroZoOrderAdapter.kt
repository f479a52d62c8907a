/*
 * Binds one order to the three text views of item_telro_zo_order.
 */
package com.telrozo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.telrozo.bean.TelroZoOrderBean

/** An order: its commodity, number and amount, and its state. */
class TelroZoOrderAdapter(data: List<TelroZoOrderBean>?) : BaseQuickAdapter<TelroZoOrderBean, BaseViewHolder>(R.layout.item_telro_zo_order, data) {
    override fun convert(helper: BaseViewHolder, bean: TelroZoOrderBean) {
        helper.setText(R.id.titleTextView, bean.title)
        // Order number and price share one line. For example, order_sn A1 and pay_price 9.9 show
        // as 订单号:A1  ¥9.9.
        helper.setText(R.id.contentTextView, "订单号:${bean.order_sn}  ¥${bean.pay_price}")
        helper.setText(R.id.statusTextView, bean.status_text)
    }
}
