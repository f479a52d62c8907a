/*
 * Renders one utility recharge record per row. The title depends on the record's type, and the row
 * also shows the time, the discount, the payment method, the amount actually paid and the status.
 * All of these come directly from LifeLogBean fields in convert.
 */
package com.beltara.adapter

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.beltara.bean.LifeLogBean
import com.utils.StringHelper

class LifeRechargeOrderAdapter(data: List<LifeLogBean>):
    BaseQuickAdapter<LifeLogBean, BaseViewHolder>(R.layout.item_life_order,data) {
    override fun convert(holder: BaseViewHolder, bean: LifeLogBean) {
        // Only "water" and "electric" are matched explicitly; any other type value, unknown ones
        // included, gets the gas-fee title.
        when (bean.type) {
            "water" -> {
                holder.setText(R.id.titleTextView, "水费充值：¥" + bean.balance)
            }
            "electric" -> {
                holder.setText(R.id.titleTextView, "电费充值：¥" + bean.balance)
            }
            else -> {
                holder.setText(R.id.titleTextView, "燃气费充值：¥" + bean.balance)
            }
        }
        holder.setText(R.id.timeTextView, bean.createtime)
        holder.setText(R.id.discountMoneyText, "优惠金额：" + "-¥" + bean.ded_balance)
        // For "balance", StringHelper supplies the wallet's display name for key "3"; every
        // pay_type other than alipay or balance is labelled as WeChat.
        when (bean.pay_type) {
            "alipay" -> {
                holder.setText(R.id.payTypeText, "支付宝支付")
            }
            "balance" -> {
                holder.setText(R.id.payTypeText, StringHelper.getBalanceName(mContext, "3") + "支付")
            }
            else -> {
                holder.setText(R.id.payTypeText, "微信支付")
            }
        }
        val pay = holder.getView<TextView>(R.id.payMoneyText)
        // Html.fromHtml turns the font tag into styling, so only the ¥ amount is red; the safe
        // call skips this if the view is absent.
        pay?.text = Html.fromHtml("实际支付：" + "<font color='#FE1B46'>¥" + bean.real_balance + "</font>")
        holder.setText(R.id.statusTextView, bean.rechargeState)
    }
}
