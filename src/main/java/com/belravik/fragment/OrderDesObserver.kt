/*
 * Fills the order detail screen from the server's order answer. Every text row is set first. The
 * failure reason shows only for an "error" order. The pay part (pay layout, cancel and confirm
 * buttons) shows only for a "wait" order. For a waiting order the fragment is also told the
 * starting pay channel and whether a deduction applies, through setPayStatus and
 * setIsDeductionStatus.
 */
package com.belravik.fragment

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.belravik.bean.BelraVikOrderDetailBean
import com.cyvenia.oem.R
import com.http.HttpResult
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.utils.ToastHelper

/**
 * Shows the order's detail on the order detail screen; an order that waits for payment also gets
 * its pay part (pay channels, the deduction when the server offers one, cancel and pay), Alipay
 * chosen first. Any errcode other than 200 is shown as a toast.
 */
class OrderDesObserver(private val fragment: BelraVikOrderDetailRootFragment) : Observer<HttpResult<*>> {

    override fun onChanged(result: HttpResult<*>?) {
        // A null result also lands here, because null != 200; the toast is then given a null
        // message.
        if (result?.errcode != 200) {
            ToastHelper.shortToast(fragment.mBaseActivity(), result?.errmsg)
            return
        }
        // Data of any other type ends the update without a message and leaves the screen as it
        // was.
        val bean = result.data as? BelraVikOrderDetailBean ?: return
        val view = fragment.requireView()
        // A row missing from the layout is skipped, because findViewById's null makes the
        // assignment a no-op.
        fun text(id: Int, value: CharSequence) {
            view.findViewById<TextView>(id)?.text = value
        }
        text(R.id.titleTextView, bean.title)
        text(R.id.priceTextView, "¥${bean.price}")
        text(R.id.numberTextView, "x${bean.num}")
        text(R.id.accountTextView, "充值账号：${bean.account}")
        text(R.id.payStatusText, bean.status_msg)
        text(R.id.failTextView, "失败原因：${bean.api_msg}")
        text(R.id.orderNumberText, "订单号码：${bean.order_number}")
        text(R.id.timeTextView, "下单日期：${bean.createtime}")
        text(R.id.payMoneyText, Html.fromHtml("<font color='#666666'>支付金额：</font>¥${bean.pay_price}"))
        text(R.id.qqNumberText, "支付失败请联系客服${bean.customer}")
        // The failure row is hidden for every status except "error", even though its text was set
        // above.
        if ("error" == bean.status) showViews(view.findViewById(R.id.failTextView)) else goneViews(view.findViewById(R.id.failTextView))

        val payViews = arrayOf<View?>(view.findViewById(R.id.payRootLayout), view.findViewById(R.id.cancelTextView), view.findViewById(R.id.confirmTextView))
        // Any status other than "wait" hides the pay part and returns before the deduction rows,
        // so those are left untouched.
        if ("wait" != bean.status) {
            goneViews(*payViews)
            return
        }
        showViews(*payViews)
        // A waiting order is set back to Alipay each time the detail arrives, replacing an earlier
        // choice.
        fragment.setPayStatus("alipay")
        // is_ded is compared with the string "1". Anything else, including an empty value, means
        // no deduction, and the fragment is told "0".
        if ("1" == bean.ded_info.is_ded) {
            text(R.id.deductionTextView, Html.fromHtml("<font color='#666666'>本次礼品卡最多可抵扣</font>¥${bean.de_price}"))
            text(R.id.deductionTypeText, bean.ded_info.ded_title)
            text(R.id.userBalanceText, "可用${bean.ded_info.ded_title}：${bean.ded_info.user_ded_balance}")
            fragment.setIsDeductionStatus("1")
            showViews(view.findViewById(R.id.deductionRootLayout))
        } else {
            fragment.setIsDeductionStatus("0")
            goneViews(view.findViewById(R.id.deductionRootLayout))
        }
    }
}
