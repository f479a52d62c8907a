package com.belnelio.bean

/** The chat memberships on sale and the tip on activation codes. */
data class ChatGptCommodityListDataBean(var product: List<ChatGptCommodityListBean> = listOf(), var cdkeys_tip: String = "")
