/*
 * Binds each button entry on the mine page to a row, setting its icon from the entry's imageUrl,
 * which setImageResource takes as a resource id, and its label from titleName, with no selection
 * state involved.
 */
package com.belnelio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.bean.ChatGptMineBtnBean
import com.cyvenia.oem.R

/**
 * 我的页面按钮
 */
class ChatGptMineBtnAdapter(data: MutableList<ChatGptMineBtnBean>) :
    BaseQuickAdapter<ChatGptMineBtnBean, BaseViewHolder>(R.layout.item_chat_gpt_mine_btn, data){

    override fun convert(helper: BaseViewHolder, bean: ChatGptMineBtnBean) {
        helper.getView<ImageView>(R.id.iconImageView).setImageResource(bean.imageUrl)
        helper.setText(R.id.titleTextView, bean.titleName)
    }
}
