/*
 * Binds each recharge log entry to an item_user_recharge_record row, showing its title, credited
 * amount, time and payment method. The unit name after the amount comes from
 * StringHelper.getBalanceName, picked by mapping rec_type onto the numeric codes that helper
 * takes.
 */
package com.telnofen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.telnofen.bean.UserRechargeLogsBean
import com.utils.StringHelper

/**
 * 用户余额
 */
class UserRechargeRecordAdapter(data: List<UserRechargeLogsBean>) :
    BaseQuickAdapter<UserRechargeLogsBean, BaseViewHolder>(
        R.layout.item_user_recharge_record,
        data
    ) {

    override fun convert(helper: BaseViewHolder, bean: UserRechargeLogsBean) {
        helper.setText(R.id.titleTextView, bean.title)

        // "1" = score, "2" = default, "3" = money
        val balanceName = when (bean.rec_type) {
            "money" -> {
                StringHelper.getBalanceName(mContext, "3")
            }
            "score" -> {
                StringHelper.getBalanceName(mContext, "1")
            }
            else -> {
                // Any rec_type other than money or score falls back to the default name.
                StringHelper.getBalanceName(mContext, "2")
            }
        }

        // A rec_price of "100" with rec_type "money" renders as "+100" followed by the money
        // balance name; the plus sign is fixed, so every entry reads as a credit.
        helper.setText(R.id.priceTextView, "+" + bean.rec_price + balanceName)
        helper.setText(R.id.timeTextView, bean.createtime)
        helper.setText(R.id.payTypeView, bean.pay_title)
    }

}
