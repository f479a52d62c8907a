package com.belnelio.bean

/** A message of a past chat: sent by the user ([is_self], with [user]) or an answer. */
data class ChatGptChatInfoBean(
    var id: String = "",
    var content: String = "",
    var is_self: Boolean = false,
    var createtime: String = "",
    var user: ChatGptUserBean = ChatGptUserBean()
)
