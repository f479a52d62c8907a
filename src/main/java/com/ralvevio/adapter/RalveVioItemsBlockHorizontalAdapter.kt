/*
 * Binds RalveVioItemBean entries to the horizontal large-block layout. It follows the same steps
 * as the grid adapter: image, title, a getBalanceString5 price line, a conditional original-price
 * row and the sold count. Only the layout resource differs.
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

/**
 * 类描述：商品分类列表横向大块布局适配器
 */
class RalveVioItemsBlockHorizontalAdapter(data: List<RalveVioItemBean>) :
	BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(
		R.layout.item_point_shop_items_block_horizontal,
		data
	) {

	override fun convert(helper: BaseViewHolder, bean: RalveVioItemBean) {
		val commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
		val commodityPriceView = helper.getView<TextView>(R.id.commodityPriceView)
		val commodityOldPriceLayout = helper.getView<LinearLayout>(R.id.commodityOldPriceLayout)
		val commodityOldPriceImage = helper.getView<ImageView>(R.id.commodityOldPriceImage)
		val commodityOldPrice = helper.getView<TextView>(R.id.commodityOldPrice)
		GlideHelper.loadImage(mContext, commodityImageView, bean.master_image)
		helper.setText(R.id.commodityTitleView, bean.title)
		commodityPriceView?.text = StringHelper.getBalanceString5(mContext, bean.price, bean.score, bean.exchange_balance, bean.balance)
		val commodityOldPriceStr = getDouble(bean.old_price)  //原价
		// Example: old_price 59 with price 0 shows the row with its image gone, while old_price 0
		// hides the whole row.
		if (commodityOldPriceStr > 0) {
			val commodityPriceStr = getDouble(bean.price)  //现价
			if(commodityPriceStr > 0) {
				showViews(commodityOldPriceImage)
			}else{
				goneViews(commodityOldPriceImage)
			}
			// The text uses bean.old_price as given, not the parsed number.
			commodityOldPrice.text = "原价：" + bean.old_price
			commodityOldPrice.setUnderLine()
			showViews(commodityOldPriceLayout)
		} else {
			// Hiding the row explicitly here clears any visibility left over from a reused holder.
			goneViews(commodityOldPriceLayout)
		}
		helper.setText(R.id.commoditySaleNumber,"已售："+bean.sales)
	}

}
