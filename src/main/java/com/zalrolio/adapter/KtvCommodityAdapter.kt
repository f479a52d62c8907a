/*
 * Binds each commodity row: the title, and the price and old price with a ¥ prefix. The old price
 * is styled by setUnderLine, and the reserve button is registered for child clicks.
 */
package com.zalrolio.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.zalrolio.bean.KtvCommodityListBean

class KtvCommodityAdapter(data: List<KtvCommodityListBean>) :
    BaseQuickAdapter<KtvCommodityListBean, BaseViewHolder>(R.layout.item_ktv_commodity, data) {
    override fun convert(helper: BaseViewHolder, bean: KtvCommodityListBean) {
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.commodityPriceView, "¥${bean.price}")
        helper.getView<TextView>(R.id.commodityOldPrice)?.let { commodityOldPrice ->
            commodityOldPrice.text = "¥${bean.old_price}"
            commodityOldPrice.setUnderLine()
        }
        // Without this registration the item-child click listener does not receive taps on
        // reserveTextView.
        helper.addOnClickListener(R.id.reserveTextView)
    }
}
