/*
 * Holds UserTransferLogsBean items for rows inflated from item_user_transfer_record; convert sets
 * nothing, so each row shows the layout as inflated.
 */
package com.travel.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.talvalor.bean.UserTransferLogsBean

class TravelBtnItemAdapter(data: List<UserTransferLogsBean>) :
        BaseQuickAdapter<UserTransferLogsBean, BaseViewHolder>(R.layout.item_user_transfer_record, data) {
    override fun convert(helper: BaseViewHolder, bean: UserTransferLogsBean) {

    }
}
