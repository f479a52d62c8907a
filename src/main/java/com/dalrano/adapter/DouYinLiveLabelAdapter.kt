/*
 * Shows a live room's category labels: each string is written unchanged into the label layout's
 * text view, one row per string.
 */
package com.dalrano.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R

/**
 * The goods categories of a live room, one label each.
 */
class DouYinLiveLabelAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dou_yin_live_label, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.contentTextView, item)
    }
}
