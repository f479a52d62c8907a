/*
 * Shows each OilHistoryWordBean's keyWord in the textView of an item_oil_search row. The data
 * list, which may be null, is handed straight to BaseQuickAdapter.
 */
package com.landalix.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.landalix.bean.OilHistoryWordBean

class OilSearchAdapter(data: List<OilHistoryWordBean>?): BaseQuickAdapter<OilHistoryWordBean, BaseViewHolder>(R.layout.item_oil_search,data){
    override fun convert(holder: BaseViewHolder, bean: OilHistoryWordBean) {
        val textView = holder.getView<TextView>(R.id.textView)
        textView.text = bean.keyWord
    }
}
