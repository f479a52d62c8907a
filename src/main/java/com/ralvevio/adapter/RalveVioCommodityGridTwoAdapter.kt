/*
 * Binds commodity beans into cells of a two-column grid. Each bind resizes the image to a height
 * taken from the screen width, then loads master_image and fills in the title, a price text from
 * RalveVioHelper.getCommodityPriceDiy1, the sales count and the stock count.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.utils.RalveVioHelper
import com.utils.DensityHelper
import com.utils.GlideHelper
import com.utils.GlobalData

/**
 * Use for: 积分服务二列表一格展示所有商品的adapter
 */

class RalveVioCommodityGridTwoAdapter(data:List<RalveVioItemBean>): BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(R.layout.item_point_shop_commodity_grid_two, data) {

    override fun convert(helper: BaseViewHolder, bean: RalveVioItemBean) {
        val commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        // The new params are built from the current ones, so the width carries over and only the
        // height is replaced.
        val layoutParams = LinearLayout.LayoutParams(commodityImageView?.layoutParams!!)
        // Height is half the screen width minus 30dp in pixels, so a 1080px screen at density 3
        // gives 540 − 90 = 450px. It is set again on every bind.
        layoutParams.height = GlobalData.getInstance().screenData.screenWidth/2 - DensityHelper.dp2px(30)
        commodityImageView.layoutParams = layoutParams

        GlideHelper.loadImage(mContext, commodityImageView, bean.master_image)

        helper.setText(R.id.commodityTitleView, bean.title)

        // The original price goes into the same text as the current price.
        helper.getView<TextView>(R.id.commodityPriceView)?.text = RalveVioHelper.getCommodityPriceDiy1(
            mContext, bean.price, bean.score, bean.exchange_balance, bean.balance, bean.old_price
        )

        // Sales and stock each get their own view, with a fixed prefix in front of the raw number.
        helper.setText(R.id.saleNumberView, "销量:${bean.sales}")
        helper.setText(R.id.stockNumberView, "库存:${bean.stock}")
    }

}
