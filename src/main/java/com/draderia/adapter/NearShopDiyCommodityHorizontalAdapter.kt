/*
 * Binds each DiyCommodityItemsBean to a cell of the horizontal list layout with the same fields as
 * the grid adapter. convert loads the icon through GlideHelper, then sets the title, the
 * two-colour sales line, the price and the popularity text.
 */
package com.draderia.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.base.bean.DiyCommodityItemsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper

class NearShopDiyCommodityHorizontalAdapter(data: List<DiyCommodityItemsBean>) :
    BaseQuickAdapter<DiyCommodityItemsBean, BaseViewHolder>(
        R.layout.item_near_shop_diy_commodity_horizontal,
        data
    ) {
    override fun convert(holder: BaseViewHolder, bean: DiyCommodityItemsBean) {
        GlideHelper.loadImage(
            mContext,
            holder.getView<ImageView>(R.id.commodityImageView),
            bean.ico_url,
        )
        holder.setText(R.id.commodityTitleText,bean.title)
        // The sold count renders grey with two spaces before the bar, and ded_price follows in
        // orange, all from one HTML string.
        holder.getView<TextView>(R.id.keyWordText)?.text = Html.fromHtml("<font color='#999999'>已售 ${bean.sales}  | </font>"+
                "<font color='#FF6010'>${bean.ded_price}</font>")
        // The price and view are inserted as-is, so a view of 120 shows "人气 120".
        holder.setText(R.id.commodityPriceText,"¥${bean.price}")
        holder.setText(R.id.hotNumberText,"人气 ${bean.view}")
    }
}
