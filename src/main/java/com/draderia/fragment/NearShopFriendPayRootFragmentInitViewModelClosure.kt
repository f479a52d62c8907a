/*
 * Observes the answer to a friend-pay request for NearShopFriendPayRootFragment and writes the
 * returned bean into three text views of that fragment. It keeps no state beyond the fragment
 * reference. The fragment must have a view whenever an answer arrives, because requireView throws
 * otherwise.
 */
package com.draderia.fragment

import android.widget.TextView
import androidx.lifecycle.Observer
import com.cyvenia.oem.R
import com.draderia.bean.NearShopFriendPayBean
import com.http.HttpResult
import com.utils.ToastHelper

/** 发起代付请求: shows the order a friend is asked to pay (title, amount, what to tell them); an error shows the server's message. */
internal class NearShopFriendPayRootFragmentInitViewModelClosure(private val fragment: NearShopFriendPayRootFragment) : Observer<HttpResult<*>> {
    override fun onChanged(result: HttpResult<*>?) {
        if (result != null && result.errcode == 200) {
            // A success whose data is not a NearShopFriendPayBean is dropped: nothing changes on
            // screen and no toast appears.
            val bean = result.data as? NearShopFriendPayBean ?: return
            val view = fragment.requireView()
            view.findViewById<TextView>(R.id.commodityTitleView)?.text = bean.title
            view.findViewById<TextView>(R.id.commodityPriceView)?.text = "金额¥" + bean.balance
            view.findViewById<TextView>(R.id.explainTextView)?.text = bean.explain
        } else {
            ToastHelper.shortToast(fragment.mBaseActivity(), result?.errmsg)
        }
    }
}
