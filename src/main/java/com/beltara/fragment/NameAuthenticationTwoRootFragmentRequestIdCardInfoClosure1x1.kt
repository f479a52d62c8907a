/*
 * Click handler for the verify button. It reads both inputs from the owning fragment's view and
 * calls requestVerified only when both contain text.
 */
package com.beltara.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import cn.rongcloud.im.R
import com.utils.ToastHelper

/**
 * 实名认证按钮：姓名、身份证号都填了才提交，空的一项以其提示语提示
 */
internal class NameAuthenticationTwoRootFragmentRequestIdCardInfoClosure1x1(
    private val closure: NameAuthenticationTwoRootFragmentRequestIdCardInfoClosure<*>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val owner = closure.owner
        val name = owner.requireView().findViewById<EditText>(R.id.userNameText)
        val idCard = owner.requireView().findViewById<EditText>(R.id.userAccountText)
        // The name is checked first, so when both inputs are empty only the name's hint is shown.
        when {
            TextUtils.isEmpty(name.text) -> ToastHelper.shortToast(owner.mBaseActivity(), name.hint?.toString())
            TextUtils.isEmpty(idCard.text) -> ToastHelper.shortToast(owner.mBaseActivity(), idCard.hint?.toString())
            else -> owner.requestVerified(name.text.toString(), idCard.text.toString())
        }
    }
}
