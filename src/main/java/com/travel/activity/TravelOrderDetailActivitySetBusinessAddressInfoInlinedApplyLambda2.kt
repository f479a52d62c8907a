/*
 * Opens the list of stores where the order can be used, passing shop_info's shop_list to
 * AvailableStoresActivity.
 */
package com.travel.activity

import android.view.View
import com.travel.bean.TravelOrderDetailBean

/** 门店适用: lists the stores where the order can be used. */
internal class TravelOrderDetailActivitySetBusinessAddressInfoInlinedApplyLambda2(
    private val bean: TravelOrderDetailBean,
    private val activity: TravelOrderDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AvailableStoresActivity.startActivity(activity, list = bean.shop_info.shop_list)
    }
}
