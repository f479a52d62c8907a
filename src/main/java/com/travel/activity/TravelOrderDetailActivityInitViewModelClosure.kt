/*
 * Fills the order-detail screen of TravelOrderDetailActivity from an order-detail response
 * observed through LiveData. onChanged checks the response, casts its payload to
 * TravelOrderDetailBean and writes the fields that every order shares. It then picks one of four
 * layouts by order_status: waiting for payment, usable, used, or any other status, which is
 * treated as a refund. Each branch decides which sections go to showViews and which to goneViews,
 * and installs that state's click listeners, each built from this observer and the same data.
 */
package com.travel.activity

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.rongcloud.im.R
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.http.HttpResult
import com.travel.bean.TravelOrderDetailBean
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * Holds the activity so it can look up views and call its setX helpers; each lookup uses ?. so a
 * view id that is not found is skipped instead of throwing.
 */
internal class TravelOrderDetailActivityInitViewModelClosure(val activity:TravelOrderDetailActivity):Observer<HttpResult<*>?>{

    override fun onChanged(t: HttpResult<*>?) {
        // Only errcode 200 counts as success; a null result or any other code falls through to the
        // toast at the end.
        if (t != null && t.errcode == 200) {
            // A successful response with null data changes nothing on screen and shows no toast.
            if(t.data != null){
                // Unchecked cast: the payload must be a TravelOrderDetailBean, otherwise this
                // throws ClassCastException.
                val data = t.data as TravelOrderDetailBean
                activity.findViewById<TextView>(R.id.centerText)?.text = data.status_lab
                // These two helpers run for every status before the branch, so the commodity and
                // code sections are filled even for refund orders.
                activity.setCommodityInfo(data)
                activity.setCodeInfo(data)
                // Prices are inserted as text, e.g. old_price "120", coupon_price "20" and balance
                // "100" give "¥120", "-¥20" and "¥100".
                activity.findViewById<TextView>(R.id.storesOldPrice)?.text = "¥${data.old_price}"
                activity.findViewById<TextView>(R.id.deductionPriceView)?.text = "-¥${data.coupon_price}"
                activity.findViewById<TextView>(R.id.payMoneyView)?.text = "¥${data.balance}"
                activity.findViewById<TextView>(R.id.orderNumberView)?.text = data.order_id
                activity.findViewById<TextView>(R.id.timeTextView)?.text = data.createtime
                activity.findViewById<TextView>(R.id.appointmentRulesView)?.text = data.bookingText
                activity.findViewById<TextView>(R.id.useRulesView)?.text = data.attention
                // Exact string match; any status other than "wait", "use" or "success", null
                // included, lands in the else branch.
                when(data.order_status){
                    "wait" ->{
                        activity.findViewById<TextView>(R.id.countdownView)?.text = data.order_lab
                        activity.findViewById<TextView>(R.id.endTimeTitleView)?.text = "有效期至"
                        activity.findViewById<TextView>(R.id.endTimeView)?.text = data.validEndDate
                        // Waiting-for-payment layout: it shows the countdown and the pay bar and
                        // hides the merchant address and bottom buttons; only this branch sets the
                        // pay button's listener.
                        activity.setUserInfo(data)
                        activity.setUserAddressInfo(data)
                        activity.findViewById<TextView>(R.id.allMoneyView)?.text = data.balance
                        activity.findViewById<TextView>(R.id.payTextView)?.setOnClickListener(TravelOrderDetailActivityInitViewModelClosure1x1(this,data))
                        showViews(
                            activity.findViewById<TextView>(R.id.countdownView),activity.findViewById<View>(R.id.userInfoLayout),
                            activity.findViewById<View>(R.id.detailNoticeLayout),activity.findViewById<View>(R.id.payRootLayout)
                        )
                        goneViews(activity.findViewById<View>(R.id.businessAddressLayout),activity.findViewById<View>(R.id.btnRootLayout))
                    }
                    "use" ->{
                        // Usable layout: the code title and text use the black_3 colour, while a
                        // used order uses gray_9 with an underline.
                        activity.findViewById<TextView>(R.id.codeTitleView)?.setTextColor(ColorHelper.getColor(activity.mBaseActivity(),com.cyvenia.oem.R.color.black_3))
                        activity.findViewById<TextView>(R.id.codeTextView)?.setTextColor(ColorHelper.getColor(activity.mBaseActivity(),com.cyvenia.oem.R.color.black_3))
                        activity.findViewById<TextView>(R.id.endTimeTitleView)?.text = "有效期至"
                        activity.findViewById<TextView>(R.id.endTimeView)?.text = data.validEndDate
                        activity.setUserInfo(data)
                        activity.setBusinessAddressInfo(data)
                        activity.setUserAddressInfo(data)
                        // The literal comes first, so a null show_refund simply compares unequal
                        // and hides the refund entry; only the exact string "1" shows it.
                        if("1" == data.show_refund){
                            activity.findViewById<TextView>(R.id.refundDetailsView)?.text = "申请退款"
                            // Each update sets the listener again, replacing the previous one, so
                            // it always carries the latest data.
                            activity.findViewById<TextView>(R.id.refundDetailsView)?.setOnClickListener(TravelOrderDetailActivityInitViewModelClosure1x3(this,data))
                            showViews(activity.findViewById<TextView>(R.id.refundDetailsView), activity.findViewById<View>(R.id.centerLineView))
                        }else{
                            goneViews(activity.findViewById<TextView>(R.id.refundDetailsView), activity.findViewById<View>(R.id.centerLineView))
                        }
                        activity.findViewById<TextView>(R.id.contactCustomerService)?.setOnClickListener(TravelOrderDetailActivityInitViewModelClosure1x4(this,data))
                        showViews(
                            activity.findViewById<View>(R.id.codeInfoLayout),activity.findViewById<View>(R.id.userInfoLayout),activity.findViewById<View>(R.id.businessAddressLayout),
                            activity.findViewById<View>(R.id.detailNoticeLayout),activity.findViewById<View>(R.id.btnRootLayout)
                        )
                        goneViews(activity.findViewById<View>(R.id.payRootLayout))
                    }
                    "success" ->{
                        // Used layout: the refund entry and its divider are always hidden here,
                        // whatever show_refund says.
                        activity.findViewById<TextView>(R.id.codeTitleView)?.setTextColor(ColorHelper.getColor(activity.mBaseActivity(),com.cyvenia.oem.R.color.gray_9))
                        activity.findViewById<TextView>(R.id.codeTextView)?.setTextColor(ColorHelper.getColor(activity.mBaseActivity(),com.cyvenia.oem.R.color.gray_9))
                        activity.findViewById<TextView>(R.id.codeTextView)?.setUnderLine()

                        activity.findViewById<TextView>(R.id.endTimeTitleView)?.text = "有效期至"
                        activity.findViewById<TextView>(R.id.endTimeView)?.text = data.validEndDate
                        activity.setUserInfo(data)
                        activity.setBusinessAddressInfo(data)
                        activity.setUserAddressInfo(data)
                        activity.findViewById<TextView>(R.id.contactCustomerService)?.setOnClickListener(TravelOrderDetailActivityInitViewModelClosure1x6(this,data))
                        showViews(
                            activity.findViewById<View>(R.id.codeInfoLayout),activity.findViewById<View>(R.id.userInfoLayout),activity.findViewById<View>(R.id.businessAddressLayout),
                            activity.findViewById<View>(R.id.detailNoticeLayout),activity.findViewById<View>(R.id.btnRootLayout)
                        )
                        goneViews(activity.findViewById<View>(R.id.payRootLayout),activity.findViewById<TextView>(R.id.refundDetailsView), activity.findViewById<View>(R.id.centerLineView))
                    }
                    else ->{
                        // Refund layout: the end-time row shows refund_time under a refund-time
                        // title instead of validEndDate.
                        activity.findViewById<TextView>(R.id.endTimeTitleView)?.text = "退款时间"
                        activity.findViewById<TextView>(R.id.endTimeView)?.text = data.refund_time
                        goneViews(activity.findViewById<TextView>(R.id.refundDetailsView), activity.findViewById<View>(R.id.centerLineView))
                        activity.findViewById<TextView>(R.id.contactCustomerService)?.setOnClickListener(TravelOrderDetailActivityInitViewModelClosure1x7(this,data))
                        showViews(
                            activity.findViewById<View>(R.id.btnRootLayout)
                        )
                        // codeInfoLayout is neither shown nor hidden in this branch, so it keeps
                        // whatever visibility it had before.
                        goneViews(
                            activity.findViewById<View>(R.id.userInfoLayout),activity.findViewById<View>(R.id.businessAddressLayout),
                            activity.findViewById<View>(R.id.detailNoticeLayout),activity.findViewById<View>(R.id.payRootLayout)
                        )
                    }
                }
            }
        } else {
            // t?.errmsg passes null when the whole result is null.
            ToastHelper.shortToast(activity.mBaseActivity(),t?.errmsg)
        }
    }
}
