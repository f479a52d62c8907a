package com.belnelio.bean

/** A new chat: its id and the user's avatar. */
data class ChatGptCreateChatBean(var chat_id: String = "", var avatar: String = "")
