/*
 * Builds a deduction label for each positive amount among score, money and exchangeBalance. Each
 * positive amount adds a minus sign, the amount and the balance name for key "1", "3" or "2", in
 * that order. When no amount is positive, the label is "-0.00".
 */
package com.lanrovik.utils

import android.content.Context
import android.text.TextUtils
import com.utils.StringHelper
import com.utils.getDouble

object LanroVikHelper {
    fun getDeductionPrice(
        context: Context?,
        score: String,
        money: String,
        exchangeBalance: String
    ): String {
        return ("" + (if (score.getDouble() > 0) "-" + score + StringHelper.getBalanceName(
            context,
            "1"
        ) else "")
                + (if (money.getDouble() > 0) "-" + money + StringHelper.getBalanceName(
            context,
            "3"
        ) else "")
                + (if (exchangeBalance.getDouble() > 0) "-" + exchangeBalance + StringHelper.getBalanceName(
            context,
            "2"
        ) else "")).run {
            // For example, score "5" with money and exchangeBalance "0" gives "-5" followed by the
            // key "1" name.
            if (TextUtils.isEmpty(this)) "-0.00" else this
        }
    }
}
