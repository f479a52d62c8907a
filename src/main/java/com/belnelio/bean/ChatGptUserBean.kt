package com.belnelio.bean

/** A chat user; [chat_exptime] is the end of the chat membership in seconds ("" for none). */
data class ChatGptUserBean(
    var id: String = "",
    var username: String = "",
    var avatar: String = "",
    var chat_exptime: String = ""
)
