/*
 * Handles the recharge submit button. It requires a non-empty account and a ticked agreement
 * checkbox, then shows the recharge summary through LanroVikRechargeResultHelper with the
 * fragment's selected amounts, time and url. Confirming opens the pay dialog, and only
 * payMethodType 0 sends the create-order request through lanroVikViewModel.
 */
package com.lanrovik.fragment

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import cn.rongcloud.im.R
import com.lanrovik.utils.LanroVikRechargeResultHelper
import com.pay.utils.CommonPayDialogTwoHelper
import com.utils.ToastHelper

internal class ElectricRechargeRootFragmentSetListenerClosure11(private val fragment: ElectricRechargeRootFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // An empty account shows the field's own hint as the toast and stops.
        if (TextUtils.isEmpty(fragment.requireView().findViewById<EditText?>(R.id.inputAccountView)?.text)) {
            ToastHelper.shortToast(fragment.mBaseActivity(), fragment.requireView().findViewById<EditText?>(R.id.inputAccountView)?.hint)
            return
        }

        if (!fragment.requireView().findViewById<CheckBox>(R.id.checkBox).isChecked) {
            ToastHelper.shortToast(fragment.mBaseActivity(), "您需要阅读并同意充值须知。")
            return
        }

        // The account text is read again when the callback runs, so edits made while the dialogs
        // are open reach the order request.
        LanroVikRechargeResultHelper.rechargeResult(fragment.mBaseActivity(), "electric", "${fragment.requireView().findViewById<EditText?>(R.id.inputAccountView)?.text}", fragment.getRechargeMoney, fragment.getPayMoney, fragment.getTime, fragment.getUrl) {
            CommonPayDialogTwoHelper.commonPayDialog(fragment.mBaseActivity(), callBack = { payMethodType, payType, _ ->
                if (payMethodType == 0) {
                    // checkInputView's text is sent as read at this moment.
                    fragment.lanroVikViewModel?.requestElectricRechargeCreateOrder(fragment.mBaseActivity(), "${fragment.requireView().findViewById<EditText?>(R.id.inputAccountView)?.text}", fragment.getItemId, fragment.getRechargeMoney, fragment.getEleType, fragment.getResType, fragment.getCheckType, payType, fragment.getProvinceId, fragment.getCityId, "${fragment.requireView().findViewById<EditText?>(R.id.checkInputView)?.text}")
                }
            })
        }
    }
}
