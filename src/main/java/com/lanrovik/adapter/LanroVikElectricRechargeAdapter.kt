/*
 * Binds one electric recharge tile, showing the face value, the discount, the price to pay and an
 * optional member price. The bean's choiceState picks between a selected and an unselected look.
 * The showMember flag is set once per adapter and applies to every row, and nothing shown
 * reassigns it. This adapter is built like the phone bill adapter but reads rec_price and
 * discount_price.
 */
package com.lanrovik.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.lanrovik.bean.ElectricRechargeHomeItemsListBean
import com.utils.ColorHelper

class LanroVikElectricRechargeAdapter(data: List<ElectricRechargeHomeItemsListBean>, private var showMember: Boolean)
    : BaseQuickAdapter<ElectricRechargeHomeItemsListBean, BaseViewHolder>(R.layout.item_new_recharge_electric_recharge, data) {

    override fun convert(holder: BaseViewHolder, bean: ElectricRechargeHomeItemsListBean) {
        val layoutRootLayout = holder.getView(R.id.layoutRootLayout) as LinearLayout
        val rechargeMoneyView = holder.getView(R.id.rechargeMoneyView) as TextView//充值面额
        val payTitleView = holder.getView(R.id.payTitleView) as TextView//支付前缀
        val payMoneyView = holder.getView(R.id.payMoneyView) as TextView//实际支付
        val memberPriceView = holder.getView(R.id.memberPriceView) as TextView//会员价

        // The bean's strings are joined without any number formatting, so a discount_price of "5"
        // becomes 抵扣, then 5, then 元.
        holder.setText(R.id.deductionTextView, "抵扣" + bean.discount_price + "元")
        rechargeMoneyView.text = bean.rec_price + "元"
        payMoneyView.text = bean.price

        // Every row takes the same branch, because showMember belongs to the adapter and not to
        // the bean.
        if (showMember) {
            memberPriceView.text = "会员" + bean.level_price + "元"

            memberPriceView.showViews()
        } else {
            memberPriceView.goneViews()
        }

        // Both branches set the background and all three text colours, so a recycled tile never
        // keeps the last row's selection look. In the unselected state, two colours come from the
        // black_3 resource through mContext, while the face value uses a literal.
        if (bean.choiceState) {
            layoutRootLayout.setBackgroundResource(R.drawable.new_recharge_phone_bill_recharge_bg_checked)

            rechargeMoneyView.setTextColor(Color.parseColor("#FF3B30"))
            payTitleView.setTextColor(Color.parseColor("#FF3B30"))
            payMoneyView.setTextColor(Color.parseColor("#FF3B30"))
        } else {
            layoutRootLayout.setBackgroundResource(R.drawable.new_recharge_phone_bill_recharge_bg_normal)

            rechargeMoneyView.setTextColor(Color.parseColor("#999999"))
            payTitleView.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
            payMoneyView.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
        }
    }


}
