/*
 * Click handler that opens the type picker with the "checkType" argument and writes the chosen
 * type to the fragment's getCheckType. It then reveals the check input row and sets that row's
 * title and hint to match the chosen kind of document, and shows the choice's title in
 * checkTypeView.
 */
package com.lanrovik.fragment

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.rongcloud.im.R
import com.ixbevan.showViews
import com.lanrovik.utils.LanroVikTypeChoiceHelper

internal class EditElectricAccountRootFragmentSetListenerClosure6(private val fragment: EditElectricAccountRootFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        LanroVikTypeChoiceHelper.typeChoice(fragment.mBaseActivity(), "checkType") {
            fragment.getCheckType = it.type
            // The input row is revealed on every pick, whichever type is chosen.
            fragment.requireView().findViewById<LinearLayout>(R.id.checkInputLayout).showViews()
            // Only "blankcard" and "idcard" get their own wording; any other type falls through to
            // the business licence / organisation code title and hint.
            when (fragment.getCheckType) {
                "blankcard" -> {
                    fragment.requireView().findViewById<TextView>(R.id.checkTitleView)?.text = "银行卡"
                    fragment.requireView().findViewById<EditText>(R.id.checkInputView)?.hint = "请输入银行卡后6位"
                }
                "idcard" -> {
                    fragment.requireView().findViewById<TextView>(R.id.checkTitleView)?.text = "身份证"
                    fragment.requireView().findViewById<EditText>(R.id.checkInputView)?.hint = "请输入身份证后6位"
                }
                else -> {
                    fragment.requireView().findViewById<TextView>(R.id.checkTitleView)?.text = "营业执照/机构代码"
                    fragment.requireView().findViewById<EditText>(R.id.checkInputView)?.hint = "请输入营业执照/机构代码后6位"
                }
            }
            val checkTypeView = fragment.requireView().findViewById<TextView>(R.id.checkTypeView)
            checkTypeView?.text = it.title
        }
    }
}
