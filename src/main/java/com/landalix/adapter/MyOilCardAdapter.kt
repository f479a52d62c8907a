/*
 * Binds each oil card to item_oil_card_record, the same layout the top-up record list uses, so its
 * three text slots carry the brand, the card number and the phone.
 */
package com.landalix.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.landalix.bean.OilCardListBean

/**
 * 我的油卡：品牌（"cnpc" 中石油，其他中石化）、卡号、绑定手机号
 */
class MyOilCardAdapter(data: List<OilCardListBean>?) : BaseQuickAdapter<OilCardListBean, BaseViewHolder>(R.layout.item_oil_card_record, data) {
    override fun convert(helper: BaseViewHolder, item: OilCardListBean) {
        // Any type other than exactly "cnpc", including empty, gets the second brand label. The
        // phone goes into the slot with the id timeTextView.
        helper.setText(R.id.titleTextView, if ("cnpc" == item.type) "中石油" else "中石化")
            .setText(R.id.cardNumberText, item.oilcard)
            .setText(R.id.timeTextView, item.phone)
    }
}
