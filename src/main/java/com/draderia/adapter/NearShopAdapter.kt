/*
 * Binds each shop of a list to an item_near_shop row and loads the shop's picture through
 * GlideHelper.
 */
package com.draderia.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.bean.NearShopListBean
import com.utils.GlideHelper

/** A shop row: picture, name, then address and distance. */
class NearShopAdapter(data: List<NearShopListBean>) :
    BaseQuickAdapter<NearShopListBean, BaseViewHolder>(R.layout.item_near_shop, data) {
    override fun convert(helper: BaseViewHolder, bean: NearShopListBean) {
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.icoImageView), bean.ico)
        helper.setText(R.id.titleTextView, bean.name)
        // Empty parts are dropped before the join with two spaces, so a shop without a distance
        // shows only its address, with no trailing gap.
        helper.setText(R.id.summaryTextView, listOf(bean.address, bean.distance).filter { it.isNotEmpty() }.joinToString("  "))
    }
}
