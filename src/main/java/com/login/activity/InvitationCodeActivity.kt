/*
 * Only overrides type, so RegisterRootFragment shows its invitationCode form.
 */
package com.login.activity

/**
 * 微信登录后填写邀请码(extra "authToken"); 成功后以 RESULT_OK 和 extra "shopId" 返回登录页
 */
class InvitationCodeActivity : RegisterActivity() {
    override val type = "invitationCode"
}
