/*
 * Binds one commodity per row. Subclasses reuse convert and only swap the layout, so any layout
 * they pass must contain the same four view ids.
 */
package com.ralvevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioItemBean
import com.utils.GlideHelper
import com.utils.StringHelper

/**
 * 商品列表(一行一件):图、名称、价格、销量
 */
open class RalveVioCommodityHorizontalAdapter(data: List<RalveVioItemBean>, layoutResId: Int = R.layout.item_point_shop_commodity_horizontal) :
    BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, bean: RalveVioItemBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImageView), bean.master_image)
        helper.setText(R.id.commodityTitleView, bean.title)
        // All four amount strings go to a single StringHelper call, which builds the one price
        // line.
        helper.setText(R.id.commodityPriceView, StringHelper.getBalanceString5(mContext, bean.price, bean.score, bean.exchange_balance, bean.balance))
        // sales is shown exactly as received; an empty value leaves only the label.
        helper.setText(R.id.saleNumberView, "已售：" + bean.sales)
    }
}
