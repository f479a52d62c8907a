/*
 * Dials the merchant from the business address section, using the phone in the order's shop_info.
 */
package com.travel.activity

import android.view.View
import com.travel.bean.TravelOrderDetailBean
import com.utils.YMIntentHelper

/** 联系商家: dials the merchant. */
internal class TravelOrderDetailActivitySetBusinessAddressInfoInlinedApplyLambda1(
    private val bean: TravelOrderDetailBean,
    private val activity: TravelOrderDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        YMIntentHelper.systemCall(activity, bean.shop_info.phone)
    }
}
