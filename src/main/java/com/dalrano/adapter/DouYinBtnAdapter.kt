/*
 * Binds each LayoutBean to an item_dou_yin_btn row: GlideHelper loads bean.img into the icon, and
 * bean.btn_name becomes the title text.
 */
package com.dalrano.adapter

import android.widget.ImageView
import com.base.bean.LayoutBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper

class DouYinBtnAdapter(data: List<LayoutBean>) : BaseQuickAdapter<LayoutBean, BaseViewHolder>(R.layout.item_dou_yin_btn, data) {

    /**
     * Runs on every bind, so a recycled row always gets this bean's icon and name.
     */
    override fun convert(holder: BaseViewHolder, bean: LayoutBean) {
        var iconImageView = holder.getView<ImageView>(R.id.iconImageView)
        GlideHelper.loadImage(mContext, iconImageView, bean.img)
        holder.setText(R.id.commodityTitleView, bean.btn_name)
    }
}
