/*
 * Dials the order's merchant. The same listener is also available under two more names.
 */
package com.travel.activity

import android.view.View
import com.travel.bean.TravelOrderDetailBean
import com.utils.YMIntentHelper

/** 联系客服: dials the merchant of the order; the same for every order status. */
internal class TravelOrderDetailActivityInitViewModelClosure1x4(
    private val owner: TravelOrderDetailActivityInitViewModelClosure,
    private val data: TravelOrderDetailBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A missing shop_info passes null as the number.
        YMIntentHelper.systemCall(owner.activity, data.shop_info?.phone)
    }
}

/**
 * Both aliases point to the same class, so the listeners they name behave identically.
 */
internal typealias TravelOrderDetailActivityInitViewModelClosure1x6 = TravelOrderDetailActivityInitViewModelClosure1x4
internal typealias TravelOrderDetailActivityInitViewModelClosure1x7 = TravelOrderDetailActivityInitViewModelClosure1x4
