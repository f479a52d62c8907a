package com.belnelio.bean

/**
 * A message row of a chat: sent by the user (with the avatar) or an answer; an answer is printed
 * letter by letter once ([showPrint]) and may be copied ([showCopyView]).
 */
data class ChatGptChatMessageBean(
    var id: String = "",
    var content: String = "",
    var avatar: String = "",
    var time: String = "",
    var showError: Boolean = false,
    var showStateView: Boolean = false,
    var showPrint: Boolean = true,
    var showCopyView: Boolean = true
)
