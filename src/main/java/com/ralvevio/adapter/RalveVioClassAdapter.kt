/*
 * Binds category beans into rows that use the same item layout and view ids as
 * RalveVioAllClassAdapter, but always loads smallimage, with no control entries. The constructor
 * takes a nullable list and passes it straight to BaseQuickAdapter.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioChildrenBean
import com.utils.GlideHelper

/**
 * Use for: 积分服务分类adapter
 */

class RalveVioClassAdapter(children:List<RalveVioChildrenBean>?): BaseQuickAdapter<RalveVioChildrenBean, BaseViewHolder>(R.layout.item_point_shop_class, children) {

    override fun convert(holder: BaseViewHolder, bean:RalveVioChildrenBean) {
        val commodityImageView = holder.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.smallimage)

        holder.setText(R.id.commodityTitleText, bean.class_name)
    }

}
