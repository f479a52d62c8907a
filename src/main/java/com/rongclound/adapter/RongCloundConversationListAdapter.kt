/*
 * Binds each IM Conversation into the same row layout as contacts. conversationTitle goes in the
 * title view and targetId in the content view, read straight from the IM client's objects.
 */
package com.rongclound.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import io.rong.imlib.model.Conversation

/** A conversation: its title and the other user's id. */
class RongCloundConversationListAdapter(data: List<Conversation>) :
    BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_rong_clound_list, data) {

    override fun convert(helper: BaseViewHolder, item: Conversation) {
        helper.setText(R.id.titleTextView, item.conversationTitle)
        helper.setText(R.id.contentTextView, item.targetId)
    }
}
