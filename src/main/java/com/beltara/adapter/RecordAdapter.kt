/*
 * Binds each RecordBean to one row of item_beltara_record. The record lists in this package all
 * use it.
 */
package com.beltara.adapter

import com.beltara.bean.RecordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R

/**
 * One record a row: title, content, amount and time as the server gives them.
 */
class RecordAdapter(data: List<RecordBean>) : BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_beltara_record, data) {
    /**
     * The four strings are set exactly as the server sent them, with no formatting or units added.
     */
    override fun convert(helper: BaseViewHolder, bean: RecordBean) {
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.contentTextView, bean.content)
        helper.setText(R.id.moneyTextView, bean.money)
        helper.setText(R.id.timeTextView, bean.createtime)
    }
}
