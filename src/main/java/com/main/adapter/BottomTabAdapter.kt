/*
 * Binds each bottom-tab bean to an item_bottom_tab row through BaseQuickAdapter, choosing the icon
 * and text colour from the bean's checked flag. The caption is set the same way in both states.
 */
package com.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.main.bean.BottomTabLayoutBean
import com.utils.ColorHelper
import com.utils.GlideHelper

class BottomTabAdapter(data: MutableList<BottomTabLayoutBean>) : BaseQuickAdapter<BottomTabLayoutBean, BaseViewHolder>(R.layout.item_bottom_tab,data){
    override fun convert(holder: BaseViewHolder, bean: BottomTabLayoutBean) {
        val bottomImageView = holder.getView<ImageView>(R.id.bottomImageView)
        val bottomTextView = holder.getView<TextView>(R.id.bottomTextView)

        // A checked tab gets the check_ico image and main_color text; any other tab gets the
        // unchecked image and gray_9 text. Both branches set both values, so a recycled row never
        // keeps its old state.
        if (bean.isChecked){
            GlideHelper.loadImage(mContext, bottomImageView, bean.type_arg.check_ico)
            bottomTextView.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
        }else{
            GlideHelper.loadImage(mContext, bottomImageView, bean.type_arg.unchecked)
            bottomTextView.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
        }
        bottomTextView.text = bean.type_arg.caption

    }
}
