/*
 * Binds cart commodities to item_near_shop_cart rows; the adapter only shows the number, and the
 * screen that uses it decides what minus and plus do.
 */
package com.draderia.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.bean.NearShopShopCartBean

/** A cart row: title, price and the number with its − and + (child clicks reduceImage / addImage). */
class NearShopCartAdapter(data: List<NearShopShopCartBean>) :
    BaseQuickAdapter<NearShopShopCartBean, BaseViewHolder>(R.layout.item_near_shop_cart, data) {
    override fun convert(helper: BaseViewHolder, bean: NearShopShopCartBean) {
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.priceTextView, "¥${bean.price}")
        helper.setText(R.id.numberText, bean.num)
        // Registering both views as child clicks sends their taps, with the row position, to the
        // adapter's child-click listener rather than to the row click.
        helper.addOnClickListener(R.id.reduceImage, R.id.addImage)
    }
}
