package com.belnelio.bean

/** The answer to a message. */
data class ChatGptSendMessageBean(var content: String = "")
