/*
 * Binds gas stations to item_oil_station and registers the navigation area for child clicks.
 */
package com.landalix.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.landalix.bean.GasListBean

/**
 * 加油站列表：站名、地址、距离、价格；点 navigationLayout 交给 OnItemChildClickListener（导航）
 */
class OilItemAdapter(data: List<GasListBean>?) : BaseQuickAdapter<GasListBean, BaseViewHolder>(R.layout.item_oil_station, data) {
    override fun convert(helper: BaseViewHolder, item: GasListBean) {
        // Values are shown unformatted with units added: distance "1.2" shows 1.2km and price
        // "7.5" shows ¥7.5. Taps on navigationLayout reach the item-child listener, not the item
        // listener.
        helper.setText(R.id.titleTextView, item.gas_name)
            .setText(R.id.addressTextView, item.gas_address)
            .setText(R.id.distanceTextView, "${item.distance}km")
            .setText(R.id.priceTextView, "¥${item.price}")
            .addOnClickListener(R.id.navigationLayout)
    }
}
