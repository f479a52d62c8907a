/*
 * Observes the scanned friend order for NearShopFriendQrPayOrderRootFragment, fills three text
 * views and wires the pay button. The pay request goes through ViewModelProvider on that fragment,
 * so its answer reaches the same AroundShopViewModel instance the fragment already holds.
 */
package com.draderia.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvenia.oem.R
import com.draderia.bean.NearShopFriendPayBean
import com.draderia.viewmodel.AroundShopViewModel
import com.http.HttpResult
import com.pay.utils.CommonPayDialogTwoHelper
import com.utils.ToastHelper

/**
 * 帮付款: shows the friend's order (title, amount, explain); its pay button opens the pay dialog,
 * whose confirm (0) pays the order with the chosen channel (through the fragment's ViewModel, whose
 * pay result it observes). An error shows the server's message.
 */
internal class QrOrderObserver(private val fragment: NearShopFriendQrPayOrderRootFragment) : Observer<HttpResult<*>> {
    override fun onChanged(result: HttpResult<*>?) {
        if (result == null || result.errcode != 200) {
            ToastHelper.shortToast(fragment.mBaseActivity(), result?.errmsg)
            return
        }
        // A success without a NearShopFriendPayBean leaves the view untouched and the button
        // unwired.
        val bean = result.data as? NearShopFriendPayBean ?: return
        val view = fragment.requireView()
        view.findViewById<TextView>(R.id.commodityTitleView)?.text = bean.title
        view.findViewById<TextView>(R.id.commodityPriceView)?.text = "金额¥" + bean.balance
        view.findViewById<TextView>(R.id.explainTextView)?.text = bean.explain
        // Each new answer replaces the click listener, so the button always pays the latest order
        // id and amount.
        view.findViewById<View>(R.id.payTextView)?.setOnClickListener {
            CommonPayDialogTwoHelper.commonPayDialog(fragment.mBaseActivity(), payMoney = bean.balance) { backType, payType, _ ->
                if (backType == 0) ViewModelProvider(fragment)[AroundShopViewModel::class.java].requestQrFriendPay(fragment.mBaseActivity(), bean.order_id, payType)
            }
        }
    }
}
