/*
 * Click listener that opens the in-app web view titled 预约 at booking_url of the first entry in
 * bean's code_list, read when the button is clicked rather than when the listener is built.
 */
package com.travel.activity

import android.view.View
import com.travel.bean.TravelOrderDetailBean
import com.webview.activity.CommonWebViewActivity

/** 预约: opens the booking page of the first code. */
internal class TravelOrderDetailActivitySetCodeInfoInlinedApplyLambda2(
    private val order: TravelOrderDetailBean,
    private val activity: TravelOrderDetailActivity,
    private val bean: TravelOrderDetailBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonWebViewActivity.startActivity(activity, title = "预约", url = bean.code_list[0].booking_url)
    }
}
