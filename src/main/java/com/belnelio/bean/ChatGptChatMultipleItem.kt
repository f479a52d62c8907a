/*
 * Pairs a message bean with a row type; the multi-type adapter picks each row's layout from
 * getItemType.
 */
package com.belnelio.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A chat row: type 1 sent, 2 received, 3 the empty row at the end. */
class ChatGptChatMultipleItem(private val type: Int, val bean: ChatGptChatMessageBean = ChatGptChatMessageBean()) : MultiItemEntity {
    override fun getItemType(): Int = type
}
