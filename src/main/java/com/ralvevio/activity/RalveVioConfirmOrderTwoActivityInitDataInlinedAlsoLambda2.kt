/*
 * Takes the same five order totals as the other variant and updates the same activity fields and
 * views, but has no notion of freight type. Any positive freight is shown as an amount, forces
 * online payment and is added to the total. Otherwise the label, the balance prompt and the row
 * visibility are built exactly as in the other variant.
 */
package com.ralvevio.activity

import android.widget.RelativeLayout
import android.widget.TextView
import cn.rongcloud.im.R
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.pay.utils.OnLinePayHelper
import com.utils.DataHelper
import java.util.concurrent.atomic.AtomicReference

internal class RalveVioConfirmOrderTwoActivityInitDataInlinedAlsoLambda2(
    private val payTypeText: AtomicReference<String?>,
    private val activity: RalveVioConfirmOrderTwoActivity
) : (Double, Double, Double, Double, Double) -> Unit {
    override fun invoke(totalPrice: Double, totalScore: Double, totalExchangeBalance: Double, totalBalance: Double, totalFreight: Double) {
        // Each positive amount appends "+" and its name to the current reference value, and shows
        // that amount's row.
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
        // Removes the first "+", which is the leading separator when the reference started empty.
        payTypeText.set(payTypeText.get()!!.replaceFirst("+", ""))
        // The freight is never zeroed afterwards, so this value drives the online-pay check, the
        // freight label and the total alike.
        activity.getFreight = totalFreight


        //根据线上价格和运费是否为0，判断是否在线支付
        var scoreName = ""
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
        val balancePayText = scoreName + exchangeBalanceName + balanceName
        if (totalPrice > 0) {
            activity.isOnLinePay = true
            activity.getPayType = ""
            activity.getPromptCommonString = ""
        } else {
            // Unlike the freight-type variant, positive freight of any kind makes the order
            // online-pay. With price 0 and freight 8.0, the order still goes through the pay
            // dialog.
            if (activity.getFreight > 0) {
                activity.isOnLinePay = true
                activity.getPayType = ""
                activity.getPromptCommonString = ""
            } else {
                activity.isOnLinePay = false
                activity.getPayType = OnLinePayHelper.noneString
                // The prompt lists only the positive balance amounts, for example "确认用5.0<score
                // name>购买？".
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
        // The label depends only on the amount: a positive freight shows "¥" and the value,
        // anything else shows "包邮".
        if (activity.getFreight > 0) {
            activity.findViewById<TextView>(R.id.commodityFreightPrice)?.text =
                "¥" + activity.getFreight
        } else {
            activity.findViewById<TextView>(R.id.commodityFreightPrice)?.text = "包邮"
        }
        // There is no freight-type adjustment here, so totalFreight always adds to the total. For
        // example, 0.0 + 8.0 gives 8.0, and this keeps isOnLinePay true.
        activity.getAllMoney = DataHelper.reservedDecimal1(totalPrice + activity.getFreight)
        activity.findViewById<TextView>(R.id.allMoneyText)?.text = "¥" + activity.getAllMoney
        activity.findViewById<TextView>(R.id.totalMoneyView)?.text = "¥" + activity.getAllMoney
    }
}
