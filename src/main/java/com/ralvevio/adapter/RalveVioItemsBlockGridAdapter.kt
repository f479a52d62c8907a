/*
 * Fills one cell of the item_point_shop_items_block_grid layout for each RalveVioItemBean. convert
 * sets the image, the title and a StringHelper.getBalanceString5 price line. It then shows or
 * hides the original-price row from the parsed old_price and price, and finally writes the sold
 * count.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioItemBean
import com.utils.GlideHelper
import com.utils.StringHelper
import com.utils.getDouble

class RalveVioItemsBlockGridAdapter(data: List<RalveVioItemBean>) :
    BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(
        R.layout.item_point_shop_items_block_grid,
        data
    ) {

    override fun convert(helper: BaseViewHolder, bean: RalveVioItemBean) {
        val commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        val commodityPriceView = helper.getView<TextView>(R.id.commodityPriceView)
        val commodityOldPriceLayout = helper.getView<LinearLayout>(R.id.commodityOldPriceLayout)
        val commodityOldPriceImage = helper.getView<ImageView>(R.id.commodityOldPriceImage)
        val commodityOldPrice = helper.getView<TextView>(R.id.commodityOldPrice)
        GlideHelper.loadImage(mContext,commodityImageView, bean.master_image)
        helper.setText(R.id.commodityTitleView, bean.title)
        commodityPriceView?.text = StringHelper.getBalanceString5(mContext, bean.price, bean.score, bean.exchange_balance, bean.balance)
        val commodityOldPriceStr = getDouble(bean.old_price)  //原价
        if (commodityOldPriceStr > 0) {
            val commodityPriceStr = getDouble(bean.price)  //现价
            // Inside the row, the image shows only when the current price also parses above 0. For
            // example, old_price 99 with price 0 keeps the original-price text but hides the
            // image.
            if(commodityPriceStr > 0) {
                showViews(commodityOldPriceImage)
            }else{
                goneViews(commodityOldPriceImage)
            }
            // The label uses the raw old_price string rather than the parsed double, so its
            // formatting comes from the bean.
            commodityOldPrice.text = "原价：" + bean.old_price
            commodityOldPrice.setUnderLine()
            showViews(commodityOldPriceLayout)
        } else {
            // Both branches set visibility explicitly because holders are reused, and a cell first
            // bound with an old price would otherwise keep showing that row.
            goneViews(commodityOldPriceLayout)
        }
        helper.setText(R.id.commoditySaleNumber,"已售："+bean.sales)
    }

}
