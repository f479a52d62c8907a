/*
 * Binds DouYinCommodityListBean items into the horizontal row layout. It fills the same fields as
 * the horizontal_1 adapter and adds a recent-sales line. Every view, including the conditional
 * commission row, is rewritten on each bind, so a reused holder shows only the current item.
 */
package com.dalrano.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalrano.bean.DouYinCommodityListBean
import com.ixbevan.inVisibleViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.CommodityImageHelper
import com.utils.GlideHelper

class DouYinCommodityHorizontalAdapter(data: List<DouYinCommodityListBean>) : BaseQuickAdapter<DouYinCommodityListBean, BaseViewHolder>(R.layout.item_dou_yin_commodity_horizontal, data) {

    override fun convert(helper: BaseViewHolder, bean: DouYinCommodityListBean) {
        // The string template puts itemsale2 between the fixed prefix and the order unit. For
        // example, 12 gives "近2小时售出 12单".
        helper.setText(R.id.saleNumberView, "近2小时售出 ${bean.itemsale2}单")

        val commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.itempic)

        helper.setText(R.id.commodityTitleView, CommodityImageHelper.setCommodityLeftImage(mContext, "douYin", bean.itemshorttitle))
        helper.setText(R.id.shopNameView, bean.shop_name)
        helper.setText(R.id.commodityPriceView, bean.itemendprice)

        val shareEarnLayout = helper.getView<LinearLayout>(R.id.shareEarnLayout)
        // Only the exact string "1" shows the commission; null or any other value hides the
        // layout.
        if ("1" == bean.is_open_dycommission) {
            helper.setText(R.id.shareEarnView, "¥" + bean.commission_balance)
            shareEarnLayout.showViews()
        } else {
            shareEarnLayout.inVisibleViews()
        }
    }
}
