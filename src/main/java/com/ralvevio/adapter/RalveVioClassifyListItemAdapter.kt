/*
 * Binds each category bean into a row that holds a nested three-column grid of its children, built
 * with RalveVioClassifyListItemListAdapter. Tapping a child opens the commodity list for that
 * child's id through RalveVioHelper.toRalveVioCommodityList.
 */
package com.ralvevio.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.initRecyclerView
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioCategoryListBean
import com.ralvevio.utils.RalveVioHelper

/**
 * Use for: 积分服务分类二级的adapter
 */

class RalveVioClassifyListItemAdapter(data:List<RalveVioCategoryListBean>): BaseQuickAdapter<RalveVioCategoryListBean, BaseViewHolder>(R.layout.item_point_shop_classify_list_item, data) {

    override fun convert(holder: BaseViewHolder, bean: RalveVioCategoryListBean) {
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // initRecyclerView runs on every bind, recycled rows included, with spanCount 3, and the
        // inner list is then made non-focusable.
        recyclerView?.initRecyclerView(mContext, spanCount = 3)?.isFocusable = false

        // With no children the grid is emptied, so a recycled view never keeps another row's grid.
        if(bean.children != null && bean.children.isNotEmpty()){
            val adapter = RalveVioClassifyListItemListAdapter(bean.children)
            recyclerView?.adapter = adapter

            // The listener indexes bean.children with the clicked position, which works because
            // the inner adapter was built from that same list, so position 2 opens the third
            // child's id.
            adapter.setOnItemClickListener { _, _, position ->
                RalveVioHelper.toRalveVioCommodityList(mContext, classId = bean.children[position].id)
            }
        } else {
            recyclerView?.adapter = null
        }
    }

}
