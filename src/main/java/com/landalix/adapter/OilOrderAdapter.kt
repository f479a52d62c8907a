/*
 * Binds fuel orders to item_oil_order and registers the copy button for child clicks.
 */
package com.landalix.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.landalix.bean.OilOrderListItemBean

/**
 * 加油订单列表；点 copyOrderIdBtn 交给 OnItemChildClickListener（复制订单号）
 */
class OilOrderAdapter(data: List<OilOrderListItemBean>?) : BaseQuickAdapter<OilOrderListItemBean, BaseViewHolder>(R.layout.item_oil_order, data) {
    override fun convert(helper: BaseViewHolder, item: OilOrderListItemBean) {
        // Fields are shown as given. gas_name and oil_name are joined by one space, so an empty
        // oil_name leaves a trailing space. The status text comes straight from order_status_text,
        // with no mapping here. Taps on copyOrderIdBtn reach the item-child listener.
        helper.setText(R.id.orderNumberText, "订单号：${item.order_id}")
            .setText(R.id.titleTextView, "${item.gas_name} ${item.oil_name}")
            .setText(R.id.timeTextView, item.createtime)
            .setText(R.id.payMoneyText, "¥${item.pay_price}")
            .setText(R.id.statusTextView, item.order_status_text)
            .addOnClickListener(R.id.copyOrderIdBtn)
    }
}
