/*
 * Binds an order to a list row: order number, cover, title, price, order time and the amount paid,
 * each with its fixed text prefix.
 */
package com.video.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.video.bean.VideoOrderListBean

class VideoOrderAdapter(data: MutableList<VideoOrderListBean>?) : BaseQuickAdapter<VideoOrderListBean, BaseViewHolder>(
    R.layout.item_video_order, data
) {

    override fun convert(helper: BaseViewHolder, bean: VideoOrderListBean) {
        helper.setText(R.id.orderNumberText, "订单编号："+bean.order_id)

        val videoImageView = helper.getView<ImageView>(R.id.videoImageView)
        GlideHelper.loadImage(mContext,videoImageView,bean.cover)

        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.priceTextView, "¥"+bean.price)
        helper.setText(R.id.timeTextView, "下单时间："+bean.createtime)
        // Html.fromHtml turns the font tag into styled text, so only balance_label takes the
        // highlight color while the prefix keeps the default.
        helper.getView<TextView>(R.id.payMoneyText)?.text = Html.fromHtml("实际支付：<font color='#FE1D4D'>${bean.balance_label}</font>")
    }
}
