/*
 * Only overrides type, so RegisterRootFragment shows its bindPhone form.
 */
package com.login.activity

/**
 * 微信登录后验证手机号(extra "authToken"); 成功后以 RESULT_OK 和 extra "shopId" 返回登录页
 */
class BindPhoneInvitationCodeActivity : RegisterActivity() {
    override val type = "bindPhone"
}
