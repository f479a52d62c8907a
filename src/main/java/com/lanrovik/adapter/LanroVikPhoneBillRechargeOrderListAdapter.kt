/*
 * Binds each phone bill recharge order to an order list row. convert fills the row's texts from
 * the bean, and the status string sets the status text color and whether confirmTextView goes to
 * showViews or goneViews. Only the "wait" status registers the confirm view as a child click, so
 * taps on it reach the adapter's item-child click listener. Tapping the account view copies the
 * recharge number to the clipboard.
 */
package com.lanrovik.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.lanrovik.bean.PhoneBillRechargeOrderListBean
import com.lanrovik.utils.LanroVikHelper
import com.utils.ClipboardManagerHelper

/**
 * 手机号话费充值
 */
class LanroVikPhoneBillRechargeOrderListAdapter(data: List<PhoneBillRechargeOrderListBean>) :
    BaseQuickAdapter<PhoneBillRechargeOrderListBean, BaseViewHolder>(R.layout.item_new_recharge_phone_bill_order_list, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: PhoneBillRechargeOrderListBean) {
        val statusTextView = helper.getView<TextView>(R.id.statusTextView)
        val copyAccountView = helper.getView<TextView>(R.id.copyAccountView)
        val confirmTextView = helper.getView<TextView>(R.id.confirmTextView)
        helper.setText(R.id.orderNumberView, "订单编号：" + bean.order_number)
        statusTextView.text = bean.status_text
        // Status is matched as an exact string. Any value other than error, success or wait leaves
        // the text color as the row had it and passes confirmTextView to goneViews.
        when (bean.status) {
            "error" -> {
                statusTextView.setTextColor(Color.parseColor("#999999"))
                goneViews(confirmTextView)
            }
            "success" -> {
                statusTextView.setTextColor(Color.parseColor("#FF3B30"))
                goneViews(confirmTextView)

            }
            "wait" -> {
                statusTextView.setTextColor(Color.parseColor("#FF3B30"))
                helper.addOnClickListener(R.id.confirmTextView)
                showViews(confirmTextView)
            }
            else -> {
                goneViews(confirmTextView)
            }
        }
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.timeTextView, "下单时间：" + bean.createtime)
        helper.setText(R.id.accountTextView, "充值账号：" + bean.mobile)
        copyAccountView.setOnClickListener { ClipboardManagerHelper.copyContent(mContext, bean.mobile) { } }
        helper.setText(R.id.priceTextView, "充值金额：¥" + bean.rec_price)
        // LanroVikHelper computes the deduction text from the bean's score, money and
        // exchange_balance fields.
        helper.setText(R.id.deductionTextView, "优惠抵扣：" + LanroVikHelper.getDeductionPrice(mContext, bean.score, bean.money, bean.exchange_balance))
        helper.setText(R.id.payMoneyView, bean.price)
        helper.setText(R.id.arrivalPrice, "到账金额：" + bean.arrival_price)
        helper.setText(R.id.errmsg, bean.status_text.toString())

    }

}
