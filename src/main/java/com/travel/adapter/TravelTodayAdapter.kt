/*
 * Binds each TravelCommodityListBean to one item_travel_today row, loading its face image through
 * GlideHelper, setting discount, title and price text, and showing the old price with a yen sign.
 */
package com.travel.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.travel.bean.TravelCommodityListBean
import com.utils.GlideHelper

class TravelTodayAdapter(data : List<TravelCommodityListBean>): BaseQuickAdapter<TravelCommodityListBean,BaseViewHolder> (R.layout.item_travel_today,data) {
    override fun convert(helper: BaseViewHolder, bean: TravelCommodityListBean) {
        val imageView=helper.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext,imageView,bean.faceImg)
        helper.setText(R.id.deductionPriceView,bean.discount)
        helper.setText(R.id.commodityTitleView,bean.title)
        helper.setText(R.id.commodityPriceView,bean.price)
        // The block runs only when getView returns a non-null view for commodityOldPrice.
        helper.getView<TextView>(R.id.commodityOldPrice)?.let {
            it.text="¥"+bean.old_price
            // setUnderLine runs after the text is set.
            it.setUnderLine()
        }
    }
}
