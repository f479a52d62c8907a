package com.welterex.adapter

import com.base.bean.CommonEmptyBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R

/**
 * @description 描述  代理佣金明细 - 所有的
 */
class AgentCommissionDetailsAdapter(data: List<CommonEmptyBean>) :
    BaseQuickAdapter<CommonEmptyBean, BaseViewHolder>(R.layout.item_agent_commission_details, data) {

    /**
     * Fills each row of the agent commission list with a fixed merchant account, month and two
     * balances, ignoring the item passed in. It also makes two row sections report taps to the
     * adapter's item-child click listener.
     */
    override fun convert(helper: BaseViewHolder, item: CommonEmptyBean) {
        helper.setText(R.id.merchantAccountNumber, "商家账号：kjsdh-243")
        helper.setText(R.id.timeTextView, "2020-12")
        helper.setText(R.id.merchantCommissionBalance, "0.00")
        helper.setText(R.id.agentCommissionBalance, "+0.00")
        // Both layouts go to the listener that the host sets with setOnItemChildClickListener,
        // which tells them apart by view id, so the ids must stay present in
        // item_agent_commission_details.
        helper.addOnClickListener(
            R.id.merchantCommissionLayout,
            R.id.agentCommissionLayout
        )
    }
}
