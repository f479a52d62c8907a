package com.welterex.adapter

import com.base.bean.CommonEmptyBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R

/**
 * @description 描述  代理收益明细
 */
class AgentAccountDetailsAdapter(data: List<CommonEmptyBean>) :
    BaseQuickAdapter<CommonEmptyBean, BaseViewHolder>(R.layout.item_agent_account_details, data) {

    /**
     * Fills each row of the agent earnings detail list from item_agent_account_details. It writes
     * a fixed title, time and negative amount into three text views and never reads the
     * CommonEmptyBean item, so every row shows identical text.
     */
    override fun convert(helper: BaseViewHolder, item: CommonEmptyBean) {
        helper.setText(R.id.titleTextView, "提现支出")
        helper.setText(R.id.timeTextView, "2020-05-18 16:00:12")
        helper.setText(R.id.moneyTextView, "-¥30.00")
    }
}
