/*
 * Binds each KTV order row: shop icon and name, order time, set-meal title, total price and status
 * text. It then sets up the two action buttons from the status code. "wait" gets cancel-order and
 * pay-now, and "pay" gets refund and use-now. Every other status shows only an order-details
 * button, with the cancel button gone. Only the visible buttons are registered for child clicks,
 * so the click handler can tell actions apart by view id and the row's status.
 */
package com.zalrolio.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.zalrolio.bean.KtvOrderListBean
import com.utils.ColorHelper
import com.utils.GlideHelper

class KtvOrderAdapter(data: List<KtvOrderListBean>) :
    BaseQuickAdapter<KtvOrderListBean, BaseViewHolder>(R.layout.item_ktv_order, data) {
    override fun convert(helper: BaseViewHolder, bean: KtvOrderListBean) {
        val icon: ImageView? = helper.getView(R.id.commodityImageView)
        // The shop icon and name come from aroundshop, while the label below falls back to an
        // empty string when setmeal is null.
        GlideHelper.loadImage(mContext, icon, bean.aroundshop.ico)

        // 设置店铺名称
        helper.setText(R.id.commodityTitleView, bean.aroundshop.name)
        // 设置下单时间
        helper.setText(R.id.timeTextView, "下单时间：${bean.createtime}")
        // 设置标签文字
        helper.setText(R.id.labelTextView, bean.setmeal?.title ?: "")
        // 设置价格
        helper.setText(R.id.commodityPriceView, "¥${bean.all_price}")
        // 设置状态
        helper.setText(R.id.statusTextView, bean.status_text)

        // These views may be null; the let blocks then skip styling, and showViews/goneViews
        // receive the nullable views as they are.
        val cancelTextView: TextView? = helper.getView(R.id.cancelTextView)
        val confirmTextView: TextView? = helper.getView(R.id.confirmTextView)

        // Example: status "pay" labels the buttons 申请退款 and 立即使用 and shows both. "success" hides
        // cancelTextView and relabels confirmTextView as 订单详情 in the grey cancel style.
        when (bean.status) {
            "wait" -> {
                cancelTextView?.let { cancel ->
                    cancel.text = "取消订单"
                    cancel.setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    cancel.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                confirmTextView?.let { confirm ->
                    confirm.text = "立即支付"
                    confirm.setBackgroundResource(R.drawable.travel_order_confirm_bg)
                    confirm.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
                }
                // Both buttons are shown explicitly because a recycled view may come from a row
                // whose cancelTextView was set to gone.
                helper.addOnClickListener(R.id.cancelTextView, R.id.confirmTextView)
                cancelTextView.showViews()
                confirmTextView.showViews()
            }

            "pay" -> {
                cancelTextView?.let { cancel ->
                    cancel.text = "申请退款"
                    cancel.setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    cancel.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                confirmTextView?.let { confirm ->
                    confirm.text = "立即使用"
                    confirm.setBackgroundResource(R.drawable.travel_order_confirm_bg)
                    confirm.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
                }
                helper.addOnClickListener(R.id.cancelTextView, R.id.confirmTextView)
                cancelTextView.showViews()
                confirmTextView.showViews()
            }

            "success" -> {
                confirmTextView?.let { confirm ->
                    confirm.text = "订单详情"
                    confirm.setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    confirm.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                helper.addOnClickListener(R.id.confirmTextView)
                cancelTextView.goneViews()
                confirmTextView.showViews()
            }

            "refunding", "cancel" -> {
                confirmTextView?.let { confirm ->
                    confirm.text = "订单详情"
                    confirm.setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    confirm.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                helper.addOnClickListener(R.id.confirmTextView)
                cancelTextView.goneViews()
                confirmTextView.showViews()
            }

            else -> {
                confirmTextView?.let { confirm ->
                    confirm.text = "订单详情"
                    confirm.setBackgroundResource(R.drawable.travel_order_cancel_bg)
                    confirm.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
                }
                helper.addOnClickListener(R.id.confirmTextView)
                cancelTextView.goneViews()
                confirmTextView.showViews()
            }
        }

    }
}
