/*
 * Binds category beans into rows of image plus title. Two class_name values work as control
 * entries that show fixed local icons instead of the bean's smallimage.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioChildrenBean
import com.utils.GlideHelper

/**
 * Use for: 全部分类的adapter
 */

class RalveVioAllClassAdapter(data:List<RalveVioChildrenBean>): BaseQuickAdapter<RalveVioChildrenBean, BaseViewHolder>(R.layout.item_point_shop_class, data) {

    override fun convert(holder: BaseViewHolder, bean:RalveVioChildrenBean) {
        val commodityImageView = holder.getView<ImageView>(R.id.commodityImageView)
        // The match is on the exact name text: 收起分类 gets point_shop_class_more_1, 全部分类 gets
        // point_shop_class_more_2, and any other name, even one that differs only by a space,
        // loads smallimage.
        when(bean.class_name){
            "收起分类" ->{
                GlideHelper.loadImage(mContext, commodityImageView, R.mipmap.point_shop_class_more_1)
            }
            "全部分类" ->{
                GlideHelper.loadImage(mContext, commodityImageView, R.mipmap.point_shop_class_more_2)
            }
            else ->{
                GlideHelper.loadImage(mContext, commodityImageView, bean.smallimage)
            }
        }

        // The title is set after the when in every case, so control entries also show their name
        // as text.
        holder.setText(R.id.commodityTitleText, bean.class_name)
    }

}
