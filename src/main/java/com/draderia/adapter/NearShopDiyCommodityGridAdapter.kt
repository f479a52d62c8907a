/*
 * Binds each DiyCommodityItemsBean to a grid cell. BaseQuickAdapter calls convert for every item
 * it binds, which loads the icon through GlideHelper and fills the title, price, popularity and a
 * two-colour sales line.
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

class NearShopDiyCommodityGridAdapter(data: List<DiyCommodityItemsBean>) :
    BaseQuickAdapter<DiyCommodityItemsBean, BaseViewHolder>(
        R.layout.item_near_shop_diy_commodity_grid,
        data
    ) {
    override fun convert(holder: BaseViewHolder, bean: DiyCommodityItemsBean) {
        GlideHelper.loadImage(
            mContext,
            holder.getView<ImageView>(R.id.commodityImageView),
            bean.ico_url,
        )
        holder.setText(R.id.commodityTitleText,bean.title)
        // The price and view count are inserted as-is after fixed prefixes, so a price of 9.9
        // shows "¥9.9".
        holder.setText(R.id.commodityPriceText,"¥${bean.price}")
        holder.setText(R.id.hotNumberText,"人气 ${bean.view}")
        // A single HTML string renders the sold count in grey followed by a bar, then ded_price in
        // orange.
        holder.getView<TextView>(R.id.keyWordText)?.text = Html.fromHtml("<font color='#999999'>已售 ${bean.sales} | </font>"+
                "<font color='#FF6010'>${bean.ded_price}</font>")
    }
}
