package com.welterex.adapter

import android.widget.TextView
import com.base.bean.CommonEmptyBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.ColorHelper

/**
 * @description 描述  代理充值记录
 */
class AgentRechargeRecordAdapter(data: List<CommonEmptyBean>) :
    BaseQuickAdapter<CommonEmptyBean, BaseViewHolder>(R.layout.item_agent_recharge_record, data) {

    /**
     * Fills each row of the agent recharge record list from item_agent_recharge_record with fixed
     * title, time and amount text and a status label. No field of the item is read.
     */
    override fun convert(helper: BaseViewHolder, item: CommonEmptyBean) {
        helper.setText(R.id.titleTextView, "线上充值")
        helper.setText(R.id.timeTextView, "2020-05-18 16:00:12")
        helper.setText(R.id.moneyTextView, "-¥30.00")
        // The status colour is applied on each bind so a recycled row never keeps a colour from an
        // earlier position; ColorHelper resolves gray_9 with the adapter's context.
        helper.getView<TextView>(R.id.statusTextView).run {
            text = "充值成功"
            setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
        }
    }
}
