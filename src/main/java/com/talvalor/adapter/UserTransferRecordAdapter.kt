/*
 * Binds each transfer log entry to one row of the item_user_transfer_record layout by writing its
 * mark, creation time and money fields as plain text into three text views.
 */
package com.talvalor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.talvalor.bean.UserTransferLogsBean

class UserTransferRecordAdapter(data:List<UserTransferLogsBean>):BaseQuickAdapter<UserTransferLogsBean,BaseViewHolder>(R.layout.item_user_transfer_record,data){
    override fun convert(helper: BaseViewHolder, bean: UserTransferLogsBean) {
        helper.setText(R.id.titleTextView,bean.mark)
        helper.setText(R.id.timeTextView,bean.createtime)
        helper.setText(R.id.priceTextView,bean.money)
    }

}
