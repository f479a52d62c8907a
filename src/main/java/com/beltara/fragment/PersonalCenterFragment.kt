/*
 * The "我的" page: a fixed menu of entry pages plus an account line filled from the user refresh.
 * load builds the menu rows through the base class, then asks DataRefreshHelper for the current
 * user.
 */
package com.beltara.fragment

import android.widget.TextView
import com.beltara.activity.CardAgentApplyActivity
import com.beltara.activity.ContactTrainerActivity
import com.beltara.activity.DistributionCenterActivity
import com.beltara.activity.FeedBackActivity
import com.beltara.activity.LifeRechargeOrderActivity
import com.beltara.activity.MerchantEntryActivity
import com.beltara.activity.MessageActivity
import com.beltara.activity.MyCollectionActivity
import com.beltara.activity.MyTeamActivity
import com.beltara.activity.SetActivity
import com.beltara.activity.SharePosterActivity
import com.beltara.activity.WithdrawalActivity
import com.cyvenia.oem.R
import com.ixbevan.showViews
import com.login.utils.DataRefreshHelper
import com.utils.ToastHelper

/**
 * 我的：账号（api/user/info）和进入各页面的入口
 */
class PersonalCenterFragment : BeltaraMenuRootFragment("我的") {

    /**
     * List order is the on-screen order, and each label also becomes the opened page's title.
     */
    override fun rows() = listOf(
        "设置" to SetActivity::class.java,
        "消息" to MessageActivity::class.java,
        "我的收藏" to MyCollectionActivity::class.java,
        "分销中心" to DistributionCenterActivity::class.java,
        "我的团队" to MyTeamActivity::class.java,
        "提现" to WithdrawalActivity::class.java,
        "分享海报" to SharePosterActivity::class.java,
        "缴费记录" to LifeRechargeOrderActivity::class.java,
        "联系培训导师" to ContactTrainerActivity::class.java,
        "定卡/代理" to CardAgentApplyActivity::class.java,
        "商家入驻" to MerchantEntryActivity::class.java,
        "意见反馈" to FeedBackActivity::class.java
    )

    override fun load() {
        // super.load builds the menu rows; without this call only the header would remain.
        super.load()
        // The refresh answers asynchronously, so the rows are already on screen when the header is
        // filled.
        DataRefreshHelper.requestRefresh(mBaseActivity()) { code, msg, bean ->
            if (code == 200) {
                // The header is shown only on a 200 answer; a failure only shows the message as a
                // toast.
                requireView().findViewById<TextView>(R.id.headerText)?.apply {
                    // For example, a mobile value of 138… shows as "账号：138…".
                    text = "账号：" + bean.userinfo.mobile
                    showViews()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), msg)
            }
        }
    }
}
