/*
 * Binds each RalveVioRefundMsgBean to the item_point_shop_refund_msg layout. Only its title text
 * is set, so no other bean field appears in the row.
 */
package com.ralvevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioRefundMsgBean

/**
 * @类描述：退货说明列适配器
 */
class RalveVioRefundMsgAdapter(data: List<RalveVioRefundMsgBean>) :
    BaseQuickAdapter<RalveVioRefundMsgBean, BaseViewHolder>(R.layout.item_point_shop_refund_msg, data) {

    override fun convert(helper: BaseViewHolder, bean:RalveVioRefundMsgBean) {
        helper.setText(R.id.titleTextView,bean.title)
    }

}
