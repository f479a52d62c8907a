/*
 * Binds each bottom navigation tab entry to a recycled row, choosing the icon and title colour
 * from the entry's choiceState flag.
 */
package com.belnelio.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.bean.ChatGptBottomTabLayoutBean
import com.cyvenia.oem.R
import com.utils.ColorHelper

/**
 * 底部导航栏
 */
class ChatGptBottomTabAdapter(data: MutableList<ChatGptBottomTabLayoutBean>) :
    BaseQuickAdapter<ChatGptBottomTabLayoutBean, BaseViewHolder>(R.layout.item_chat_gptbottom_tab, data){

    override fun convert(holder: BaseViewHolder, bean: ChatGptBottomTabLayoutBean) {
        val iconImageView = holder.getView<ImageView>(R.id.iconImageView)
        val titleTextView = holder.getView<TextView>(R.id.titleTextView)

        // Both branches set the icon and the colour because a recycled row keeps the previous
        // entry's values; a selected entry uses choiceImageUrl and chatGptMainColor, an unselected
        // one normalImageUrl and gray_C1.
        if (bean.choiceState){
            //选中
            iconImageView.setImageResource(bean.choiceImageUrl)
            titleTextView.setTextColor(ColorHelper.getColor(mContext, R.color.chatGptMainColor))
        }else{
            //默认颜色
            iconImageView.setImageResource(bean.normalImageUrl)
            titleTextView.setTextColor(ColorHelper.getColor(mContext, R.color.gray_C1))
        }
        // The title is set the same way in either state.
        titleTextView.text = bean.titleName
    }
}
