/*
 * Receives the WeChat authorization code and message. Only code 1 forwards msg to the owner's
 * fragment through requestWxLogin; any other code does nothing here.
 */
package com.login.fragment

/**
 * 微信授权结果: 1 为同意(msg 为授权 code, 拿去微信登录); 拒绝(2)与取消(3)已由 WXEntryActivity 提示
 */
internal class LoginRootFragmentSetListenerClosure9x1(private val owner: LoginRootFragmentSetListenerClosure9) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        if (code == 1) {
            owner.fragment.requestWxLogin(msg)
        }
    }
}
