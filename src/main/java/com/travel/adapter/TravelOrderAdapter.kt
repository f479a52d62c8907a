/*
 * Binds TravelOrderListBean items to order cards. The shared fields are set first: image, title,
 * order time, label, paid balance, old price and status label. Then order_status decides the text,
 * style and visibility of the two action buttons. Registered button ids send taps to the host's
 * child-click listener. The same ids mean different actions under different statuses, so a handler
 * has to check the row's order_status as well as the view id.
 */
package com.travel.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.travel.bean.TravelOrderListBean
import com.utils.ColorHelper
import com.utils.GlideHelper

class TravelOrderAdapter(data: List<TravelOrderListBean>) :
    BaseQuickAdapter<TravelOrderListBean, BaseViewHolder>(R.layout.item_travel_order, data) {

    override fun convert(helper: BaseViewHolder, bean: TravelOrderListBean) {
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.commodityImageView), bean.faceImg)
        helper.setText(R.id.commodityTitleView, bean.title)
        // Prefixed with "下单时间：" (order time).
        helper.setText(R.id.timeTextView, "下单时间：${bean.createtime}")
        helper.setText(R.id.labelTextView, bean.subTitle)
        // The current price comes from balance with a "¥" prefix, while old_price fills
        // commodityOldPrice.
        helper.setText(R.id.commodityPriceView, "¥${bean.balance}")
        helper.getView<TextView>(R.id.commodityOldPrice)?.apply {
            text = "¥${bean.old_price}"
            setUnderLine()
        }
        helper.setText(R.id.statusTextView, bean.status_lab)

        val cancelTextView = helper.getView<TextView>(R.id.cancelTextView)
        val confirmTextView = helper.getView<TextView>(R.id.confirmTextView)

        // Each branch either styles and shows a button or hides it, because holders are reused
        // across statuses.
        when (bean.order_status) {
            "wait" -> {//待支付
                // For "wait" (awaiting payment), the left button reads cancel order and the right
                // one reads pay now; both are clickable.
                cancelTextView?.apply {
                    text = "取消订单"
                    setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                confirmTextView?.apply {
                    text = "立即支付"
                    setBackgroundResource(R.drawable.travel_order_confirm_bg)
                    setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
                }
                helper.addOnClickListener(R.id.cancelTextView, R.id.confirmTextView)
                showViews(cancelTextView)
                showViews(confirmTextView)

            }
            "use" -> {//待使用
                // For "use" (awaiting use), the same two ids become apply for refund and use now.
                cancelTextView?.apply {
                    text = "申请退款"
                    setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                confirmTextView?.apply {
                    text = "立即使用"
                    setBackgroundResource(R.drawable.travel_order_confirm_bg)
                    setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
                }
                helper.addOnClickListener(R.id.cancelTextView, R.id.confirmTextView)
                showViews(cancelTextView)
                showViews(confirmTextView)

            }
            "success" -> { //已完成
                // For "success", only an order-details button is shown, and the cancel button is
                // hidden. It uses the gray cancel background and text rather than the confirm
                // style.
                confirmTextView?.apply {
                    text = "订单详情"
                    setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                helper.addOnClickListener(R.id.confirmTextView)
                goneViews(cancelTextView)
                showViews(confirmTextView)
            }
            else -> {
                // Any other status value, including an empty one, looks the same as a completed
                // order.
                confirmTextView?.apply {
                    text = "订单详情"
                    setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                helper.addOnClickListener(R.id.confirmTextView)
                goneViews(cancelTextView)
                showViews(confirmTextView)
            }
        }
    }
}
