/*
 * Binds each mall category to the title view of item_telro_zo_class; only the name is shown and
 * cid is not displayed.
 */
package com.telrozo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.telrozo.bean.TelroZoClassListBean

/** A row of the mall's categories by name. */
class TelroZoClassAdapter(data: List<TelroZoClassListBean>?) : BaseQuickAdapter<TelroZoClassListBean, BaseViewHolder>(R.layout.item_telro_zo_class, data) {
    override fun convert(helper: BaseViewHolder, bean: TelroZoClassListBean) {
        helper.setText(R.id.titleTextView, bean.name)
    }
}
