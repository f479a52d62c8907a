/*
 * Handles the recharge button: it checks that a phone number is entered and the agreement box is
 * ticked, then passes the number, amounts, time and URL to LanroVikRechargeResultHelper. From that
 * helper's callback it opens the pay-method dialog, and when the dialog reports what == 0 it asks
 * the view model to create a phone-bill order with the chosen pay type, the item id stored by the
 * item click handler and the mobile type.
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

class NewPhoneBillRechargeRootFragmentSetListenerClosure9(private val phoneBillRecharge: NewPhoneBillRechargeRootFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An empty number shows the field's own hint as the toast text.
        if (TextUtils.isEmpty(phoneBillRecharge.getView()!!.findViewById<EditText>(R.id.inputPhoneNumber)?.text)) {//手机号为空
            ToastHelper.shortToast(phoneBillRecharge.mBaseActivity(), phoneBillRecharge.getView()!!.findViewById<EditText>(R.id.inputPhoneNumber)?.hint)
        } else if (!phoneBillRecharge.getView()!!.findViewById<CheckBox>(R.id.checkBox).isChecked) {//必须勾选
            ToastHelper.shortToast(phoneBillRecharge.mBaseActivity(), "您需要阅读并同意充值须知。")
        } else {
            // The number is read from the field again at each step, so an edit made before the pay
            // dialog returns changes what is sent in the order.
            LanroVikRechargeResultHelper.rechargeResult(phoneBillRecharge.mBaseActivity(), "phoneBill", phoneBillRecharge.getView()!!.findViewById<EditText>(R.id.inputPhoneNumber)?.text.toString(),
                    phoneBillRecharge.getRechargeMoney, phoneBillRecharge.getPayMoney, phoneBillRecharge.getTime, phoneBillRecharge.getUrl) {
                CommonPayDialogTwoHelper.commonPayDialog(phoneBillRecharge.mBaseActivity()) { what: Int, payType: String, _: String ->
                    when {
                        // Only what == 0 creates the order; other values do nothing, and a null
                        // lanroVikViewModel silently skips the request.
                        what == 0 -> {
                            //充值
                            phoneBillRecharge.lanroVikViewModel?.requestPhoneBillRechargeCreateOrder(phoneBillRecharge.mBaseActivity(), phoneBillRecharge.getView()!!.findViewById<EditText>(R.id.inputPhoneNumber)?.text.toString(),
                                    phoneBillRecharge.getItemId, payType, phoneBillRecharge.getMobileType)
                        }
                    }
                }
            }
        }
    }
}
