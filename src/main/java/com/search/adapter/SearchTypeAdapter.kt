/*
 * Binds each SearchTypeBean to an item_search_type row, showing its icon and its title.
 */
package com.search.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.search.bean.SearchTypeBean

/**
 * 类描述：搜索类型适配器
 *
 */

class SearchTypeAdapter(data: MutableList<SearchTypeBean>) : BaseQuickAdapter<SearchTypeBean, BaseViewHolder>(R.layout.item_search_type, data) {

    override fun convert(helper: BaseViewHolder, bean: SearchTypeBean) {
        // imageUrl is used as a drawable resource id, because it is passed to setImageResource.
        helper.getView<ImageView>(R.id.iconImageView).setImageResource(bean.imageUrl)
        helper.setText(R.id.titleTextView,bean.title)
    }


}
