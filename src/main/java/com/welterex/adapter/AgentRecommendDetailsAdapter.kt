package com.welterex.adapter

import com.base.bean.CommonEmptyBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R

/**
 * @description 描述  代理推介明细
 */
class AgentRecommendDetailsAdapter(data: List<CommonEmptyBean>) :
    BaseQuickAdapter<CommonEmptyBean, BaseViewHolder>(R.layout.item_agent_recommend_details, data) {

    /**
     * Fills each row of the agent referral detail list with a fixed agent account, time and
     * positive amount, one text view each, ignoring the CommonEmptyBean item so every row is
     * identical.
     */
    override fun convert(helper: BaseViewHolder, item: CommonEmptyBean) {
        helper.setText(R.id.accountTextView, "代理人账号：10000000000")
        helper.setText(R.id.timeTextView, "2020-05-18 16:00:12")
        helper.setText(R.id.moneyTextView, "+¥3.60")
    }
}
