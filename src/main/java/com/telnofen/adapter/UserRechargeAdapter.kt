/*
 * Binds each recharge option to an item_user_recharge row, filling the label, recharge amount and
 * sale-price text and switching the background and text colors by the item's isChecked flag.
 * BaseQuickAdapter calls convert for each row it binds, so the selected look follows whatever
 * isChecked holds at that moment; a changed flag shows only after the row is bound again.
 */
package com.telnofen.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.telnofen.bean.UserRechargeItemsListBean
import com.utils.ColorHelper

/**
 * 用户余额
 */
class UserRechargeAdapter(data: List<UserRechargeItemsListBean>) :
    BaseQuickAdapter<UserRechargeItemsListBean, BaseViewHolder>(
        R.layout.item_user_recharge,
        data
    ) {

    override fun convert(helper: BaseViewHolder, bean: UserRechargeItemsListBean) {
        val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
        val labelTextView = helper.getView<TextView>(R.id.labelTextView)
        val priceTextView = helper.getView<TextView>(R.id.priceTextView)
        val payMoneyView = helper.getView<TextView>(R.id.payMoneyView)

        labelTextView?.text = bean.type_text
        priceTextView?.text = bean.rec_price
        // The sale price is wrapped around pay_price as given, so a pay_price of "30" shows as
        // 售价30元.
        payMoneyView?.text = "售价" + bean.pay_price + "元"

        // Both branches set the background and all three text colors, so a recycled row never
        // keeps the styling of the item it showed before.
        if (bean.isChecked) {
            rootLayout?.setBackgroundResource(R.mipmap.user_recharge_bg_checked)
            labelTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.white))
            priceTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.white))
            payMoneyView?.setTextColor(ColorHelper.getColor(mContext,R.color.white))
        } else {
            rootLayout?.setBackgroundResource(R.mipmap.user_recharge_bg_normal)
            labelTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.userRechargeTabLine))
            priceTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.userRechargeTabLine))
            payMoneyView?.setTextColor(ColorHelper.getColor(mContext,R.color.gray_9))
        }
    }

}
