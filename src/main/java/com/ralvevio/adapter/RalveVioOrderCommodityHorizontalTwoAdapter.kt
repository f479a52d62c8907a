/*
 * Binds each ordered item to a row showing image, title, a StringHelper.getBalanceString5 price
 * line, the specification name and the quantity.
 */
package com.ralvevio.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioItemBean
import com.utils.GlideHelper
import com.utils.StringHelper

/**
 * @类描述：订单商品列表横向大图适配器
 */
class RalveVioOrderCommodityHorizontalTwoAdapter(data: List<RalveVioItemBean>) :
    BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(R.layout.item_point_shop_order_commodity_horizontal_two, data) {

    override fun convert(helper: BaseViewHolder, bean: RalveVioItemBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImageView), bean.master_image)
        helper.setText(R.id.commodityTitleView, bean.title)
        // No original price is shown for ordered items.
        helper.getView<TextView?>(R.id.commodityPriceView)?.text = StringHelper.getBalanceString5(mContext, bean.price, bean.score, bean.exchange_balance, bean.balance)
        helper.setText(R.id.specificationNameView, "规格：" + bean.specificationName)
        // Quantity appears as X followed by number, so number 2 becomes X2.
        helper.setText(R.id.commodityNumberView, "X" + bean.number)
    }

}
