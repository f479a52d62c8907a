/*
 * Binds commodity beans into list rows. Each row shows the image, the title, the sales count and a
 * combined price text from StringHelper.getBalanceString5, plus an original price that appears
 * only when it is above zero.
 */
package com.ralvevio.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioItemBean
import com.utils.GlideHelper
import com.utils.StringHelper

/**
 * Use for: 积分服务商品列表的adapter
 */

class RalveVioCommodityClassifyListAdapter(data:List<RalveVioItemBean>): BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(R.layout.item_point_shop_commodity_classify_list, data) {

    override fun convert(holder: BaseViewHolder, bean: RalveVioItemBean) {
        GlideHelper.loadImage(mContext, holder.getView<View>(R.id.commodityImageView) as ImageView, bean.master_image)

        holder.setText(R.id.commodityTitleView, bean.title)

        holder.getView<TextView>(R.id.commoditySaleNumber)?.text = "已售：${bean.sales}"

        // Price, score, exchange_balance and balance go to the helper together, so it builds one
        // text from all four.
        holder.getView<TextView>(R.id.commodityPriceView)?.text = StringHelper.getBalanceString5(mContext, bean.price, bean.score, bean.exchange_balance, bean.balance)

        // old_price is compared as a Double, so 0 or less leaves the text empty and 59.9 shows
        // 原价：¥59.9. Setting the empty string also clears what a recycled row showed before.
        holder.setText(R.id.commodityOldPrice, if(bean.old_price.toDouble() > 0) "原价：¥${bean.old_price}" else "")
    }

}
