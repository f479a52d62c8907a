/*
 * Runs once the five order totals are known, and only does work on the views and fields of the
 * activity. It shows or hides each payment row and builds the pay-type label in the shared
 * reference. It then decides whether the order must be paid online and fills in the price, freight
 * and total texts. The result is left in isOnLinePay, getPayType, getPromptCommonString,
 * getFreight and getAllMoney, which the create-order handlers read later. Freight is stored before
 * the online-pay decision and may only be zeroed after it, so the decision sees the raw freight
 * while the total sees the adjusted one.
 */
package com.ralvevio.activity

import android.widget.RelativeLayout
import android.widget.TextView
import cn.rongcloud.im.R
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.pay.utils.OnLinePayHelper
import com.utils.DataHelper
import com.utils.LogHelper
import java.util.concurrent.atomic.AtomicReference

/**
 * Each invocation appends to whatever the reference currently holds rather than replacing it.
 */
internal class RalveVioConfirmOrderTwoActivityInitDataInlinedAlsoLambda1(
    private val payTypeText: AtomicReference<String?>,
    private val activity: RalveVioConfirmOrderTwoActivity
) : (Double, Double, Double, Double, Double) -> Unit {
    override fun invoke(totalPrice: Double, totalScore: Double, totalExchangeBalance: Double, totalBalance: Double, totalFreight: Double) {
        // Each positive amount appends "+" and its name. Starting from an empty reference, a
        // positive price and score give "+<price name>+<score name>".
        if (totalPrice > 0) {
            payTypeText.set(payTypeText.get() + "+" + activity.getPriceName)
            activity.findViewById<RelativeLayout>(R.id.moneyLayout).showViews()
        } else {
            activity.findViewById<RelativeLayout>(R.id.moneyLayout).goneViews()
        }
        if (totalScore > 0) {
            payTypeText.set(payTypeText.get() + "+" + activity.getScoreName)
            activity.findViewById<RelativeLayout>(R.id.pointPriceLayout).showViews()
        } else {
            activity.findViewById<RelativeLayout>(R.id.pointPriceLayout).goneViews()
        }
        if (totalExchangeBalance > 0) {
            payTypeText.set(payTypeText.get() + "+" + activity.getExchangeBalanceName)
            activity.findViewById<RelativeLayout>(R.id.exchangeBalanceLayout).showViews()
        } else {
            activity.findViewById<RelativeLayout>(R.id.exchangeBalanceLayout).goneViews()
        }
        if (totalBalance > 0) {
            payTypeText.set(payTypeText.get() + "+" + activity.getBalanceName)
            activity.findViewById<RelativeLayout>(R.id.balanceLayout).showViews()
        } else {
            activity.findViewById<RelativeLayout>(R.id.balanceLayout).goneViews()
        }
        // Removes only the first "+", which is the leading one when the reference started empty.
        // With all four amounts zero the text is left unchanged.
        payTypeText.set(payTypeText.get()!!.replaceFirst("+", ""))
        // The raw freight is set here so the online-pay check below uses it before the
        // freight-type branch can zero it.
        activity.getFreight = totalFreight

        //根据线上价格和运费是否为0，判断是否在线支付
        var scoreName = ""
        // Double concatenation prints at least one decimal, so a score of 5 appears as "+5.0"
        // followed by the score name.
        if (totalScore > 0) {
            scoreName = "+" + totalScore + activity.getScoreName
        }
        var exchangeBalanceName = ""
        if (totalExchangeBalance > 0) {
            exchangeBalanceName = "+" + totalExchangeBalance + activity.getExchangeBalanceName
        }
        var balanceName = ""
        if (totalBalance > 0) {
            balanceName = "+" + totalBalance + activity.getBalanceName
        }
        // This is empty when score, exchange balance and balance are all zero, and the prompt is
        // then just "确认用购买？".
        val balancePayText = scoreName + exchangeBalanceName + balanceName
        // A positive online price, or positive freight that is charged at checkout, forces online
        // payment. Only when neither applies is the order paid entirely from the other balances,
        // with a confirm prompt such as "确认用5.0X购买？".
        if (totalPrice > 0) {
            activity.isOnLinePay = true
            activity.getPayType = ""
            activity.getPromptCommonString = ""
        } else {
            // Freight forces online pay only when its type is neither "free" nor "payment". That
            // covers "normal" and any unrecognised type.
            if (activity.getFreight > 0 && "free" != activity.getFreightType && "payment" != activity.getFreightType) {
                activity.isOnLinePay = true
                activity.getPayType = ""
                activity.getPromptCommonString = ""
            } else {
                activity.isOnLinePay = false
                // This is the same value the create-order handlers pass to requestPayOrder when
                // isOnLinePay is false.
                activity.getPayType = OnLinePayHelper.noneString
                activity.getPromptCommonString =
                    "确认用" + balancePayText.replaceFirst("+", "") + "购买？"
            }
        }
        activity.findViewById<TextView>(R.id.payTypeText)?.text = payTypeText.get()
        //支付乐券
        activity.findViewById<TextView>(R.id.pointPriceText)?.text = totalScore.toString()
        //线上价格
        activity.findViewById<TextView>(R.id.moneyText)?.text = "¥$totalPrice"
        //乐购通积分
        activity.findViewById<TextView>(R.id.exchangeBalancePriceText)?.text = totalExchangeBalance.toString()
        //零售通令牌
        activity.findViewById<TextView>(R.id.balanceText)?.text = "¥$totalBalance"

        // "free" and "payment" zero the freight after it was already used for isOnLinePay. This
        // only changes the total below. Freight of those types does not make the order
        // online-pay.
        if ("normal" == activity.getFreightType) {
            // Under "normal" the label shows the freight amount, or "包邮" when it is zero or less.
            if (activity.getFreight > 0) {
                activity.findViewById<TextView>(R.id.commodityFreightPrice)?.text =
                    "¥" + activity.getFreight
            } else {
                activity.findViewById<TextView>(R.id.commodityFreightPrice)?.text = "包邮"
            }
        } else if ("free" == activity.getFreightType) {
            activity.findViewById<TextView>(R.id.commodityFreightPrice)?.text = "包邮"
            // Zeroing the freight keeps it out of getAllMoney. With totalPrice = 10.0 and
            // totalFreight = 6.0, the total is 10.0 rather than 16.0.
            activity.getFreight = 0.0
        } else if ("payment" == activity.getFreightType) {
            activity.findViewById<TextView>(R.id.commodityFreightPrice)?.text = "到付"
            activity.getFreight = 0.0
        } else {
            // An unknown freight type shows a blank label but keeps totalFreight in the total.
            activity.findViewById<TextView>(R.id.commodityFreightPrice)?.text = ""
        }

        // Only the online price and the possibly zeroed freight are summed. Score and balance
        // amounts are shown separately and are never part of this total.
        activity.getAllMoney = DataHelper.reservedDecimal1(totalPrice + activity.getFreight)
        LogHelper.i(
            "RalveVioConfirmOrderActivity===",
            "===getAllMoney===" + activity.getAllMoney
        )
        // The same total is also the payMoney the create-order handlers pass to the pay dialog.
        activity.findViewById<TextView>(R.id.allMoneyText)?.text = "¥" + activity.getAllMoney
        activity.findViewById<TextView>(R.id.totalMoneyView)?.text = "¥" + activity.getAllMoney
    }
}
