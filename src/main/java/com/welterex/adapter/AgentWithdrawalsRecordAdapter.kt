package com.welterex.adapter

import android.widget.TextView
import com.base.bean.CommonEmptyBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.ColorHelper

/**
 * @description 描述  代理提现记录
 */
class AgentWithdrawalsRecordAdapter(data: List<CommonEmptyBean>) :
    BaseQuickAdapter<CommonEmptyBean, BaseViewHolder>(R.layout.item_agent_withdrawals_record, data) {

    /**
     * Fills each row of the agent withdrawal record list with fixed title, time and amount text
     * plus a status label. The bound item is not read, so all rows look the same.
     */
    override fun convert(helper: BaseViewHolder, item: CommonEmptyBean) {
        helper.setText(R.id.titleTextView, "提现至支付宝")
        helper.setText(R.id.timeTextView, "2020-05-18 16:00:12")
        helper.setText(R.id.moneyTextView, "-100.00")
        // Status text and the gray_9 colour are reset on every bind, because a recycled holder
        // would otherwise show the previous row's state.
        helper.getView<TextView>(R.id.statusTextView).run {
            text = "充值成功"
            setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
        }
    }
}
