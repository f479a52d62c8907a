/*
 * Binds DouYinCommodityListBean items into the horizontal_1 row using itempic, itemshorttitle and
 * itemendprice, unlike the grid card's item_pic and itemtitle. The commission amount, prefixed
 * with "¥", is shown only when is_open_dycommission is "1". Otherwise the layout is hidden through
 * inVisibleViews on every bind, so a reused row never keeps another item's amount.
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

class DouYinCommodityHorizontal1Adapter(data: List<DouYinCommodityListBean>) : BaseQuickAdapter<DouYinCommodityListBean, BaseViewHolder>(R.layout.item_dou_yin_commodity_horizontal_1, data) {

    override fun convert(helper: BaseViewHolder, bean: DouYinCommodityListBean) {
        val commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.itempic)

        helper.setText(R.id.commodityTitleView, CommodityImageHelper.setCommodityLeftImage(mContext, "douYin", bean.itemshorttitle))
        helper.setText(R.id.shopNameView, bean.shop_name)

        val shareEarnLayout = helper.getView<LinearLayout>(R.id.shareEarnLayout)
        // Only the exact string "1" shows the commission; null or any other value hides it.
        if ("1" == bean.is_open_dycommission) {
            helper.setText(R.id.shareEarnView, "¥" + bean.commission_balance)
            shareEarnLayout.showViews()
        } else {
            shareEarnLayout.inVisibleViews()
        }
        helper.setText(R.id.commodityPriceView, bean.itemendprice)
    }
}
