/*
 * Observes the response that starts an online payment for the order shown by
 * TravelOrderDetailActivity. A successful response's payload is cast to CommonPayBean and handed
 * to OnLinePayHelper.setPayData. The helper's callback reports the channel used and a result code,
 * and based on both the activity may be finished, but only when its getShowBack equals "show".
 */
package com.travel.activity

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class TravelOrderDetailActivityInitViewModelClosure2(private val activity: TravelOrderDetailActivity) : Observer<HttpResult<*>?>{

    override fun onChanged(t: HttpResult<*>?) {
        if (t != null && t.errcode == 200) {
            if(t.data != null){
                val data = t.data as CommonPayBean
                // The callback's third argument is ignored; payType is compared against the
                // helper's channel constants one at a time.
                OnLinePayHelper.setPayData(activity.mBaseActivity(),data,callBack = { payType: String, code: Int, _: String ->
                    if (payType == OnLinePayHelper.aliPayString){
                        // Only code 9000 here, and 0 for the WeChat channel, can close the screen;
                        // any other code leaves it open with no message.
                        if(code == 9000){
                            if("show" == activity.getShowBack){
                                activity.mBaseActivity().finish()
                            }
                        }
                    }else if(payType == OnLinePayHelper.weChatString){
                        if(code == 0){
                            if("show" == activity.getShowBack){
                                activity.mBaseActivity().finish()
                            }
                        }
                    }else if(payType == OnLinePayHelper.weChatMiniProgramString){

                    }else if(payType == OnLinePayHelper.noneString){
                        // t.errmsg is the message of the payment-start response captured by the
                        // lambda, not anything supplied by the callback.
                        ToastHelper.shortToast(activity.mBaseActivity(),t.errmsg)
                        if("show" == activity.getShowBack){
                            activity.mBaseActivity().finish()
                        }
                    }else if(payType == OnLinePayHelper.unionPayString){

                    }else if(payType == OnLinePayHelper.umsAliPayString){

                    }else if(payType == OnLinePayHelper.umsWeChatPayString){

                    }else if(payType == OnLinePayHelper.umsUnionPayString){

                    }else{
                        // An unrecognised channel only shows the toast and never closes the
                        // screen.
                        ToastHelper.shortToast(activity.mBaseActivity(),t.errmsg)
                    }
                })
            }
        } else {
            ToastHelper.shortToast(activity.mBaseActivity(),t?.errmsg)
        }
    }
}
