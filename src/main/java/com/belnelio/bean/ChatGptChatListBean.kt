package com.belnelio.bean

/** A past chat; [showChoiceImage] and [choiceState] are the list's edit mode. */
data class ChatGptChatListBean(
    var id: String = "",
    var title: String = "",
    var createtime: String = "",
    var showChoiceImage: Boolean = false,
    var choiceState: Boolean = false
)
