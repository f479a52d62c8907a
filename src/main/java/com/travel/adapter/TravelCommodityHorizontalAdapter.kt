/*
 * Binds TravelCommodityListBean items to horizontal commodity cards. The image view is sized
 * through HeightHelper and then loaded with faceImg, text fields are filled from the bean, and a
 * countdown runs only for flagged items. Holders are reused, so the countdown is either shown or
 * hidden on every bind; otherwise a reused card would keep the previous item's state.
 */
package com.travel.adapter

import android.widget.ImageView
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.obrovex.helper.CountDownNumHelper
import com.obrovex.helper.HeightHelper
import com.travel.bean.TravelCommodityListBean
import com.utils.GlideHelper

class TravelCommodityHorizontalAdapter(data: List<TravelCommodityListBean>) :
    BaseQuickAdapter<TravelCommodityListBean, BaseViewHolder>(R.layout.item_travel_commodity_horizontal, data) {
    override fun convert(helper: BaseViewHolder, bean: TravelCommodityListBean) {
        val imageView = helper.getView<ImageView>(R.id.commodityImageView)
        HeightHelper.setViewHeightInLinearLayout(imageView,
            335 * 2,
            313)
        GlideHelper.loadImage(mContext, imageView, bean.faceImg)
        helper.setText(R.id.commodityTitleView, bean.title)

        val countdownView=helper.getView<CountdownView>(R.id.countdownView)
        // Only the exact string "1" starts the countdown; CountDownNumHelper turns endTime into
        // the value passed to start.
        if ("1" == bean.show_end_time) {
            countdownView?.start(CountDownNumHelper.getCountDownNum(bean.endTime))
            showViews(countdownView)
        } else {
            goneViews(countdownView)
        }

        // Reads as "<count>人购买" (people bought), so 12 gives "12人购买"; the distance line joins area
        // and distance with " | ".
        helper.setText(R.id.saleNumberView, "${bean.channelSaleAmount}人购买")
        helper.setText(R.id.distanceTextView, "${bean.area} | ${bean.distance}")
        helper.setText(R.id.describeTextView, bean.shareText)
        helper.setText(R.id.commodityCouponPrice, "${bean.coupon_price}元")
        helper.setText(R.id.commodityPriceView, bean.price)

        helper.getView<TextView>(R.id.commodityOldPrice)?.apply {
            text = "¥${bean.old_price}"
            setUnderLine()
        }
    }
}
