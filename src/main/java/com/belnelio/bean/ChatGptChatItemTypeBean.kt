package com.belnelio.bean

/** A chat row type and the layout that shows it. */
data class ChatGptChatItemTypeBean(val type: Int = 0, val layoutResId: Int = 0)
