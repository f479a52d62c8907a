/*
 * Draws each privilege row by writing its title and content into the two text views. The fragment
 * builds it on its own dataList, so changing that list and notifying redraws the rows.
 */
package com.briletra.adapter

import com.briletra.bean.PrivilegeListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R

class PrivilegeListAdapter(data: List<PrivilegeListBean>) :
    BaseQuickAdapter<PrivilegeListBean, BaseViewHolder>(R.layout.item_privilege_list, data) {

    override fun convert(helper: BaseViewHolder, item: PrivilegeListBean) {
        helper.setText(R.id.titleTextView, item.title)
        helper.setText(R.id.contentTextView, item.content)
    }
}
