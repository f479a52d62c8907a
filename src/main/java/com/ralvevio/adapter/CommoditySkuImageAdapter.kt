/*
 * Shows a list of image strings, one per row, by passing each string to GlideHelper.loadImage for
 * the row's commodityImageView. The order of the list given to the constructor is the order shown.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper

/**
 * Use for: 描述有图的sku的adapter
 */

class CommoditySkuImageAdapter(data:List<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_commodity_sku_image, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val commodityImageView = holder.getView<ImageView>(R.id.commodityImageView)

        GlideHelper.loadImage(mContext, commodityImageView, item)
    }

}
