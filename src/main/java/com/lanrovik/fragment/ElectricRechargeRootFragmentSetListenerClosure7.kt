/*
 * Opens the type chooser in "checkType" mode. The picked type is stored in getCheckType, and the
 * check input layout is made visible. Its title and hint are set to match the picked type:
 * "idcard" gets ID-card labels and "blankcard" gets bank-card labels, each asking for the last 6
 * characters. Finally checkTypeView shows the picked title.
 */
package com.lanrovik.fragment

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.rongcloud.im.R
import com.ixbevan.showViews
import com.lanrovik.utils.LanroVikTypeChoiceHelper

internal class ElectricRechargeRootFragmentSetListenerClosure7(private val fragment: ElectricRechargeRootFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        LanroVikTypeChoiceHelper.typeChoice(fragment.mBaseActivity(), "checkType", callBack = {
            fragment.getCheckType = it.type

            fragment.requireView().findViewById<LinearLayout>(R.id.checkInputLayout).showViews()
            when (fragment.getCheckType) {
                "idcard" -> {
                    fragment.requireView().findViewById<TextView?>(R.id.checkTitleView)?.setText("身份证")
                    fragment.requireView().findViewById<EditText?>(R.id.checkInputView)?.setHint("请输入身份证后6位")
                }
                "blankcard" -> {
                    fragment.requireView().findViewById<TextView?>(R.id.checkTitleView)?.setText("银行卡")
                    fragment.requireView().findViewById<EditText?>(R.id.checkInputView)?.setHint("请输入银行卡后6位")
                }
                else -> {
                    // Any type other than the two above falls through to the business licence or
                    // organization code labels.
                    fragment.requireView().findViewById<TextView?>(R.id.checkTitleView)?.setText("营业执照/机构代码")
                    fragment.requireView().findViewById<EditText?>(R.id.checkInputView)?.setHint("请输入营业执照/机构代码后6位")
                }
            }

            fragment.requireView().findViewById<TextView?>(R.id.checkTypeView)?.setText(it.title)
        })
    }
}
