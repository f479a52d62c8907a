/*
 * Shows each DouYinSearchBean in an item_dou_yin_search row by writing its word straight into
 * contentTextView, with no other binding or click wiring.
 */
package com.dalrano.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalrano.bean.DouYinSearchBean
import com.cyvenia.oem.R

class DouYinSearchAdapter(data: List<DouYinSearchBean>) : BaseQuickAdapter<DouYinSearchBean, BaseViewHolder>(R.layout.item_dou_yin_search, data) {

    override fun convert(holder: BaseViewHolder, bean: DouYinSearchBean) {
        var contentTextView = holder.getView<TextView>(R.id.contentTextView)
        contentTextView.text = bean.word
    }
}
