/*
 * Binds top-up records to item_oil_card_record: amount line, recharged account and order time.
 */
package com.landalix.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.landalix.bean.OilCardRechargeRecordBean

/**
 * 油卡充值记录：面额、充值卡号、下单时间
 */
class OilCardRechargeRecordAdapter(data: List<OilCardRechargeRecordBean>?) :
    BaseQuickAdapter<OilCardRechargeRecordBean, BaseViewHolder>(R.layout.item_oil_card_record, data) {
    override fun convert(helper: BaseViewHolder, item: OilCardRechargeRecordBean) {
        // title and balance form one line: title A and balance 100 show as A：¥100. An empty
        // balance leaves just the ¥ sign.
        helper.setText(R.id.titleTextView, "${item.title}：¥${item.balance}")
            .setText(R.id.cardNumberText, item.rechargeAccount)
            .setText(R.id.timeTextView, item.createtime)
    }
}
