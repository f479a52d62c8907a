/*
 * Handles the pay-order response for the detail fragment. When errcode is 200 and data is present,
 * it passes the CommonPayBean and the response text to OnLinePayHelper, along with a callback
 * object that holds this observer and the result. Any other outcome shows errmsg as a toast.
 */
package com.lanrovik.fragment

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

/**
 * Observes the pay-order result for the detail fragment.
 */
internal class LanroVikElectricRechargeOrderDetailRootFragmentInitViewModelClosure2(internal val fragment: LanroVikElectricRechargeOrderDetailRootFragment) : Observer<HttpResult<*>> {

    override fun onChanged(t: HttpResult<*>?) {
        if (t != null && t.errcode == 200) {
            if (t.data != null) {
                OnLinePayHelper.setPayData(
                    fragment.mBaseActivity(),
                    t.data as CommonPayBean,
                    t.text,
                    LanroVikElectricRechargeOrderDetailRootFragmentInitViewModelClosure2x1(this, t)
                )
            }
        } else {
            // This branch also runs for a null result, so errmsg is read null-safely. A 200 with
            // null data shows nothing at all.
            ToastHelper.shortToast(fragment.mBaseActivity(), t?.errmsg)
        }
    }
}
