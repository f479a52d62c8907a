package com.belnelio.bean

/** A bottom tab of the ChatGpt tabs: its title, the icons (drawable ids) when chosen and not, and whether it is chosen. */
data class ChatGptBottomTabLayoutBean(
    var titleName: String = "",
    var choiceImageUrl: Int = 0,
    var normalImageUrl: Int = 0,
    var choiceState: Boolean = false
)
