package com.belnelio.bean

/** A page of past chats. */
data class ChatGptChatListDataBean(var list: List<ChatGptChatListBean> = listOf())
