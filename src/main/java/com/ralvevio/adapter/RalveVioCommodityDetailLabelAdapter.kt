/*
 * Shows each string as a label in nameTextView, with a background made partly transparent.
 */
package com.ralvevio.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R

/**
 * Use for: 积分服务商品详情的标签adapter
 */

class RalveVioCommodityDetailLabelAdapter(data:List<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_point_shop_commodity_detail_label, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val nameTextView = holder.getView<TextView>(R.id.nameTextView)
        nameTextView.text = item

        // Drawable alpha runs from 0 to 255, so 100 makes the background about 39% opaque while
        // the text stays fully opaque.
        nameTextView.background.alpha = 100
    }

}
