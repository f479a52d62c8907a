/*
 * Renders one recharge order per row: the title with its price, the underlined market price, the
 * status message, the order date, the order number and an HTML-styled paid amount. The status code
 * picks the colour of the status text and decides whether the cancel button or the failure reason
 * is visible. The cancel view is registered as a child click, so the item-child click listener of
 * the hosting screen handles cancellation.
 */
package com.belravik.adapter

import android.graphics.Color
import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.belravik.bean.BelraVikOrderListBean

/**
 * 我的充值订单适配器
 */
class BelraVikOrderAdapter(data: List<BelraVikOrderListBean>?) : BaseQuickAdapter<BelraVikOrderListBean, BaseViewHolder>(R.layout.item_video_recharge_order, data) {

    override fun convert(helper: BaseViewHolder, bean: BelraVikOrderListBean) {
        helper.getView<TextView>(R.id.priceTextView)?.let {
            it.text = "${bean.title}¥${bean.price}"
        }
        helper.getView<TextView>(R.id.oldPriceText)?.let {
            setUnderLine(it)
            it.text = "市场价¥${bean.old_price}"
        }
        val payStatusText = helper.getView<TextView>(R.id.payStatusText)
        val cancelTextView = helper.getView<TextView>(R.id.cancelTextView)
        val failTextView = helper.getView<TextView>(R.id.failTextView)
        payStatusText?.let {
            it.text = bean.status_msg
        }
        // "wait" shows an orange status and the cancel button, "error" shows red with the failure
        // reason from api_msg, "rec" shows green, and any other code shows grey. Every branch sets
        // both views so that recycled rows do not keep stale visibility.
        when (bean.status) {
            "wait" -> {
                payStatusText.let { it?.setTextColor(Color.parseColor("#FF7613")) }
                showViews(cancelTextView)
                goneViews(failTextView)
            }
            "error" -> {
                payStatusText.let { it?.setTextColor(Color.parseColor("#FF5656")) }
                goneViews(cancelTextView)
                failTextView.let { it?.text = "失败原因：" + bean.api_msg }
                showViews(failTextView)
            }
            "rec" -> {
                payStatusText.let { it?.setTextColor(Color.parseColor("#42A755")) }
                goneViews(cancelTextView)
                goneViews(failTextView)
            }
            else -> {
                payStatusText.let { it?.setTextColor(Color.parseColor("#666666")) }
                goneViews(cancelTextView)
                goneViews(failTextView)
            }
        }
        helper.getView<TextView>(R.id.timeTextView)?.let {
            it.text = "下单日期：" + bean.createtime
        }
        helper.getView<TextView>(R.id.orderNumberText)?.let {
            it.text = "订单号码：" + bean.order_number
        }
        helper.getView<TextView>(R.id.payMoneyText)?.let {
            // Html.fromHtml greys only the label, while the amount keeps the view's own text
            // colour.
            it.text = Html.fromHtml("<font color='#666666'>支付金额：</font>¥${bean.price}")
        }

        // This is registered on every bind, even when the cancel button is hidden for the current
        // status.
        helper.addOnClickListener(R.id.cancelTextView)
    }
}
