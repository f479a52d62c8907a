/*
 * Binds each RalveVioItemBean to one row of the item_point_shop_hot_two layout. BaseQuickAdapter
 * calls convert once per bound position and reuses holders. convert loads the master image through
 * GlideHelper, sets the title and a combined price line from RalveVioHelper, then writes the sales
 * and stock counts.
 */
package com.ralvevio.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.utils.RalveVioHelper
import com.utils.GlideHelper

/**
 * @类描述：积分热销商品列表适配器(带边框)
 */
class RalveVioHotTwoAdapter(data: List<RalveVioItemBean>) :
    BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(
        R.layout.item_point_shop_hot_two,
        data
    ) {

    override fun convert(helper: BaseViewHolder, bean: RalveVioItemBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImageView), bean.master_image)
        helper.setText(R.id.commodityTitleView, bean.title)
        val priceTextView = helper.getView<TextView>(R.id.commodityPriceView)
        // The price text is built from price, score, exchange_balance and balance together, with
        // old_price also passed, which the helper shows struck through when above 0.
        priceTextView?.text =
            RalveVioHelper.getCommodityPriceDiy1(
                mContext,
                bean.price,
                bean.score,
                bean.exchange_balance,
                bean.balance,
                bean.old_price
            )
        // Sales and stock are appended after their fixed labels exactly as they come in the bean,
        // with no number formatting.
        helper.setText(R.id.saleNumberView, "销量:" + bean.sales)
        helper.setText(R.id.stockNumberView, "库存:" + bean.stock)
    }

}
