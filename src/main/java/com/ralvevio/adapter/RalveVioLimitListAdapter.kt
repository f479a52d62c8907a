/*
 * Binds each flash-sale entry to a row with image, title, a remaining-stock bar, the limited
 * quantity, the flash price and the regular price passed through setUnderLine. The bar and the
 * percentage text use the same truncated value, so they always match.
 */
package com.ralvevio.adapter

import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioLimitTimeListBean
import com.utils.DataHelper
import com.utils.GlideHelper

/**
 * 类描述：限时抢购列表适配器
 */
class RalveVioLimitListAdapter(data: List<RalveVioLimitTimeListBean>?) :
    BaseQuickAdapter<RalveVioLimitTimeListBean, BaseViewHolder>(R.layout.item_point_shop_limit_list, data) {

	override fun convert(helper: BaseViewHolder, bean: RalveVioLimitTimeListBean) {
		GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImageView), bean.master_image)
		helper.setText(R.id.commodityTitleText, bean.title)
		val progressBar = helper.getView<ProgressBar?>(R.id.progressBar)
		val progressText = helper.getView<TextView?>(R.id.progressText)
		val numberStock = bean.stock.toInt()
		val numberSales = bean.sales.toInt()
		val numberRemaining = numberStock - numberSales
		// Stock is converted to Double so the division is not integer division. For example, stock
		// 200 and sales 50 give 150 / 200.0 * 100 = 75. That value goes through
		// DataHelper.reservedDecimal, back to Double, and is truncated to Int 75.
		val progress = (DataHelper.reservedDecimal((numberRemaining / numberStock.toDouble()) * 100.0).toDouble()).toInt()
		progressBar?.progress = progress
		progressText?.text = "剩余" + progress + "%"
		helper.setText(R.id.commodityNumberText, "限量" + numberRemaining + "件")
		helper.getView<TextView?>(R.id.commodityPriceText)?.text = "抢购价:" + bean.limit_price
		helper.getView<TextView?>(R.id.oldPriceText)?.apply {
			text = "原价:" + bean.price
			setUnderLine()
		}
	}

}
