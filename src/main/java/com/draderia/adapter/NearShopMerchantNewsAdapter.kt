/*
 * Binds a shop's news items to the shared title-summary row.
 */
package com.draderia.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.bean.AroundShopDynamicDataBean

/** A news row: its title, then its text and time. */
class NearShopMerchantNewsAdapter(data: List<AroundShopDynamicDataBean>) :
    BaseQuickAdapter<AroundShopDynamicDataBean, BaseViewHolder>(R.layout.item_title_summary, data) {
    override fun convert(helper: BaseViewHolder, bean: AroundShopDynamicDataBean) {
        helper.setText(R.id.titleTextView, bean.title)
        // The summary always has two lines, content then creation time, so an empty content still
        // leaves a blank first line.
        helper.setText(R.id.summaryTextView, "${bean.content}\n${bean.createtime}")
    }
}
