package com.belnelio.bean

/** The messages of a past chat. */
data class ChatGptChatInfoDataBean(var list: List<ChatGptChatInfoBean> = listOf())
