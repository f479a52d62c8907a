/*
 * Binds each chat record to a row with its title, creation time and a choice icon whose visibility
 * and image follow two separate flags on the record.
 */
package com.belnelio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.bean.ChatGptChatListBean
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R

/**
 * 聊天记录
 */
class ChatGptChatRecordListAdapter(data: List<ChatGptChatListBean>) :
    BaseQuickAdapter<ChatGptChatListBean, BaseViewHolder>(R.layout.item_chat_gpt_chat_record_list, data){

    override fun convert(helper: BaseViewHolder, bean: ChatGptChatListBean) {
        val choiceImageView = helper.getView<ImageView>(R.id.choiceImageView)

        // showChoiceImage controls only visibility; choiceState still picks the image below even
        // while the icon is gone, so the two flags are independent.
        if (bean.showChoiceImage){
            //需要显示选择图标
            choiceImageView.showViews()
        }else{
            //不需要
            choiceImageView.goneViews()
        }
        if (bean.choiceState){
            //选中
            choiceImageView.setImageResource(R.mipmap.chat_gpt_choice_image_checked)
        }else{
            //未选中
            choiceImageView.setImageResource(R.mipmap.chat_gpt_choice_image_normal)
        }

        // Title and createtime are shown as given, with no formatting here.
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.timeTextView, bean.createtime)
    }
}
