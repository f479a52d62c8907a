/*
 * Handles the WeChat bind click on the login root fragment. If the terms checkbox is not ticked, a
 * toast asks the user to agree and nothing else happens. Otherwise it starts the WeChat bind with
 * the app id and a callback given this handler.
 */
package com.login.fragment

import android.view.View
import android.widget.CheckBox

import cn.rongcloud.im.R

import com.pay.utils.OnLinePayHelper
import com.utils.ToastHelper

internal class LoginRootFragmentSetListenerClosure9(internal val fragment: LoginRootFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        //微信绑定
        val checkBox = fragment.view!!.findViewById<CheckBox>(R.id.checkBox)
        if (!checkBox.isChecked) {
            ToastHelper.shortToast(fragment.mBaseActivity(), "您需要阅读并同意服务条款。")
            return
        }
        OnLinePayHelper.weChatBind(
            fragment.mBaseActivity(),
            fragment.getString(com.cyvenia.oem.R.string.wx_appid),
            LoginRootFragmentSetListenerClosure9x1(this)
        )
    }
}
