/*
 * Binds each contact into the shared item_rong_clound_list row. BaseQuickAdapter calls convert for
 * each bound row, which puts the nickname in the title view and the user id in the content view
 * below.
 */
package com.rongclound.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.rongclound.bean.RongCloundContactsBean

/** A contact: the nickname and the user id. */
class RongCloundContactsListAdapter(data: List<RongCloundContactsBean>) :
    BaseQuickAdapter<RongCloundContactsBean, BaseViewHolder>(R.layout.item_rong_clound_list, data) {

    override fun convert(helper: BaseViewHolder, item: RongCloundContactsBean) {
        helper.setText(R.id.titleTextView, item.nickname)
        helper.setText(R.id.contentTextView, item.user_id)
    }
}
