/*
 * Binds one electric recharge order row, showing the order number, status text and colour, title,
 * order time, account and amounts. It also shows a confirm button, but only when the status is
 * "wait". Confirm taps reach the adapter's item-child click listener. The copy button is handled
 * inline and copies the recharge account to the clipboard.
 */
package com.lanrovik.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.lanrovik.bean.ElectricRechargeOrderListBean
import com.utils.ClipboardManagerHelper

class LanroVikElectricRechargeOrderListAdapter(data: List<ElectricRechargeOrderListBean>) : BaseQuickAdapter<ElectricRechargeOrderListBean, BaseViewHolder>(R.layout.item_new_recharge_electric_recharge_order_list, data) {
    override fun convert(helper: BaseViewHolder, bean: ElectricRechargeOrderListBean) {
        val statusTextView = helper.getView(R.id.statusTextView) as TextView
        val copyAccountView = helper.getView(R.id.copyAccountView) as TextView
        val confirmTextView = helper.getView(R.id.confirmTextView) as TextView

        helper.setText(R.id.orderNumberView, "订单编号：" + bean.order_id)
        statusTextView.text = bean.order_status_text

        // The branch is chosen by an exact string match on order_status. "wait" and "success"
        // share one colour, but only "wait" registers and shows the confirm button. Any other
        // value just hides the confirm button.
        when (bean.order_status) {
            "wait" -> {
                statusTextView.setTextColor(Color.parseColor("#FF3B30"))
                helper.addOnClickListener(R.id.confirmTextView)
                confirmTextView.showViews()
            }

            "success" -> {
                statusTextView.setTextColor(Color.parseColor("#FF3B30"))
                confirmTextView.goneViews()
            }

            "error" -> {
                statusTextView.setTextColor(Color.parseColor("#999999"))
                confirmTextView.goneViews()
            }

            else -> {
                confirmTextView.goneViews()
            }
        }
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.timeTextView, "下单时间：" + bean.orderTime)
        helper.setText(R.id.accountTextView, "充值户号：" + bean.rechargeAccount)

        // The listener is replaced on every bind, so after recycling it copies the account of the
        // row now shown.
        copyAccountView.setOnClickListener {
            ClipboardManagerHelper.copyContent(mContext, bean.rechargeAccount) {

            }
        }

        // The amounts are joined as plain strings: a saleAmount of "100" gives the ¥100 line, and
        // a discount_balance of "2" gives -2 after its prefix.
        helper.setText(R.id.priceTextView, "充值金额：¥" + bean.saleAmount)
        helper.setText(R.id.deductionTextView, "优惠抵扣：-" + bean.discount_balance)
        helper.setText(R.id.payMoneyView, bean.pay_price)
    }

}
