/*
 * Binds category beans into second-level rows. Each row loads smallimage into iconImageView
 * through GlideHelper and writes class_name into titleTextView, with no special case for any name,
 * so every bean is drawn the same way.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioChildrenBean
import com.utils.GlideHelper

/**
 * Use for: 全部分类的二级adapter
 */

class RalveVioAllClassTwoAdapter(data:List<RalveVioChildrenBean>): BaseQuickAdapter<RalveVioChildrenBean, BaseViewHolder>(R.layout.item_point_shop_class_two, data) {

    override fun convert(holder: BaseViewHolder, bean: RalveVioChildrenBean) {
        val iconImageView = holder.getView<ImageView>(R.id.iconImageView)
        GlideHelper.loadImage(mContext, iconImageView, bean.smallimage)

        holder.setText(R.id.titleTextView, bean.class_name)
    }

}
