/*
 * Account settings menu: this class hands the shared menu fragment four rows, each a label paired
 * with the activity class that row stands for, and does nothing else itself.
 */
package com.beltara.fragment

import com.beltara.activity.ChangePayPwdActivity
import com.beltara.activity.CustomInvitationCodeActivity
import com.beltara.activity.NameAuthenticationTwoActivity
import com.beltara.activity.WeChatBindActivity

/**
 * 设置：账号的各项设置
 */
class SetFragment : BeltaraMenuRootFragment("设置") {

    companion object {
        /**
         * Builds a fresh instance and passes both strings on unchanged.
         */
        fun newInstance(showBack: String, title: String) = SetFragment().withArguments(showBack, title)
    }

    override fun rows() = listOf(
        "修改支付密码" to ChangePayPwdActivity::class.java,
        "微信授权" to WeChatBindActivity::class.java,
        "实名认证" to NameAuthenticationTwoActivity::class.java,
        "自定义邀请码" to CustomInvitationCodeActivity::class.java
    )
}
