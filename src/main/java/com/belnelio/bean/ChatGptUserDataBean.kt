package com.belnelio.bean

/** The user of the chat pages. */
data class ChatGptUserDataBean(var user: ChatGptUserBean = ChatGptUserBean())
