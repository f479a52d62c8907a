/*
 * Binds one phone bill recharge tile with the same layout logic and drawables as the electric
 * tile. Here old_price is the face value and pay_de_price is the discount. The showMember flag
 * comes from the constructor and decides whether any row shows a member price. The bean's
 * choiceState picks the selected or unselected colours and background.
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
import com.lanrovik.bean.PhoneBillRechargeHomeItemsListBean
import com.utils.ColorHelper

class LanroVikPhoneBillRechargeAdapter(data: List<PhoneBillRechargeHomeItemsListBean>, private var showMember: Boolean)
    : BaseQuickAdapter<PhoneBillRechargeHomeItemsListBean, BaseViewHolder>(R.layout.item_new_recharge_phone_bill_recharge, data) {

    override fun convert(holder: BaseViewHolder, bean: PhoneBillRechargeHomeItemsListBean) {
        val layoutRootLayout = holder.getView(R.id.layoutRootLayout) as LinearLayout
        val rechargeMoneyView = holder.getView(R.id.rechargeMoneyView) as TextView//充值面额
        val payTitleView = holder.getView(R.id.payTitleView) as TextView//支付前缀
        val payMoneyView = holder.getView(R.id.payMoneyView) as TextView//实际支付
        val memberPriceView = holder.getView(R.id.memberPriceView) as TextView//会员价

        // The strings are joined as they are, so a pay_de_price of "3" becomes 抵扣3元, and an
        // old_price of "50" shows as 50元.
        holder.setText(R.id.deductionTextView, "抵扣" + bean.pay_de_price + "元")
        rechargeMoneyView.text = bean.old_price + "元"
        payMoneyView.text = bean.price

        // In the member text, level_price sits between a fixed prefix and a fixed suffix. In both
        // branches the member view is shown or hidden, so a recycled row keeps no member state
        // from an earlier row.
        if (showMember) {
            memberPriceView.text = "会员" + bean.level_price + "元"

            memberPriceView.showViews()
        } else {
            memberPriceView.goneViews()
        }

        // The background and every text colour are set in both branches, which resets recycled
        // tiles. In the unselected state, the face value gets a literal grey-style colour, and the
        // two pay views get the black_3 resource.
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
