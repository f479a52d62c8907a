/*
 * Supplies the view type table for the chat list, pairing type codes 1, 2 and 3 with their
 * layouts.
 */
package com.belnelio.utils

import com.belnelio.bean.ChatGptChatItemTypeBean
import com.cyvenia.oem.R

/**
 * description ：返回类型
 */
object ChatGptChatDataHelper {
    /**
     * description ：item的类型
     */
    val itemType: MutableList<ChatGptChatItemTypeBean> get() {
        // A new list is built on every read, so a caller's edits never reach later reads.
        val itemList = mutableListOf<ChatGptChatItemTypeBean>()
        itemList.clear()
        itemList.add(ChatGptChatItemTypeBean(1, R.layout.layout_chat_gpt_chat_send_text))
        itemList.add(ChatGptChatItemTypeBean(2, R.layout.layout_chat_gpt_chat_receive_text))
        itemList.add(ChatGptChatItemTypeBean(3, R.layout.layout_chat_gpt_chat_empty_layout))
        return itemList
    }
}
