package com.belnelio.bean

/** A chat membership on sale: its length, its price (money, points, balances), the former price and its description (html). */
data class ChatGptCommodityListBean(
    var id: String = "",
    var exptime_title: String = "",
    var price: String = "",
    var score: String = "",
    var exchange_balance: String = "",
    var balance: String = "",
    var old_price: String = "",
    var content: String = "",
    var choiceState: Boolean = false
)
