package com.belnelio.bean

/** A button of the my page: its title and its icon (a drawable id). */
data class ChatGptMineBtnBean(var titleName: String = "", var imageUrl: Int = 0)
