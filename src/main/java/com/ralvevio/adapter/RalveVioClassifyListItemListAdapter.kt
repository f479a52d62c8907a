/*
 * Binds third-level category beans into grid cells. Each cell loads smallimage_url into imageView
 * through GlideHelper and shows class_name in titleTextView. RalveVioClassifyListItemAdapter
 * builds this adapter from a bean's children. Unlike the class-row adapters, it reads
 * smallimage_url rather than smallimage.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioCategoryListBean
import com.utils.GlideHelper

/**
 * Use for: 积分服务分类三级列表的adapter
 */

class RalveVioClassifyListItemListAdapter(data:List<RalveVioCategoryListBean>?): BaseQuickAdapter<RalveVioCategoryListBean, BaseViewHolder>(R.layout.item_point_shop_classify_list_item_list, data) {

    override fun convert(holder: BaseViewHolder, bean: RalveVioCategoryListBean) {
        val imageView = holder.getView<ImageView>(R.id.imageView)
        GlideHelper.loadImage(mContext, imageView, bean.smallimage_url)

        holder.setText(R.id.titleTextView, bean.class_name)
    }

}
